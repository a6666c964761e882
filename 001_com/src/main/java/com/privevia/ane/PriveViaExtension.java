/*
 * Entry point that AIR uses to create the extension context: every createContext call returns a
 * new PriveViaContext and ignores the context type string.
 */
package com.privevia.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PriveViaExtension implements FREExtension {

    @Override
    public FREContext createContext(String s) {
        return new PriveViaContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

}
