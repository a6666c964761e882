/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): a function the AS3 side calls by name. */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
