/* Stand-in for the channel SDK's exit dialog (not rebuilt): told when the user confirms the exit. */
package com.solnevio.sdk;

public interface ExitInterface {
    void onExit();
}
