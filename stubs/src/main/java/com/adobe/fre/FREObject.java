/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): an AS3 value, made by the host from text. */
package com.adobe.fre;

public class FREObject {
    private final String text;

    public FREObject(String text) {
        this.text = text;
    }

    public String getAsString() {
        return text;
    }

    public int getAsInt() {
        // Non-numeric text throws NumberFormatException here, not AIR's FRETypeMismatchException.
        return Integer.parseInt(text);
    }
}
