/* Stand-in for the channel SDK (not rebuilt): an error its dialogs report. */
package com.solnevio.sdk;

public class PJError {
    private final int code;
    private final String message;

    public PJError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PJError " + code + ": " + message;
    }
}
