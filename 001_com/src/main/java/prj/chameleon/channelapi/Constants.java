/*
 * Holds the log tag shared by the channel code, used for example when logging login responses.
 */
package prj.chameleon.channelapi;

public class Constants {
    public static final String TAG = "CHAMELEON";
}
