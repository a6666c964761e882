/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): the interface the runtime loads an extension by. */
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
