/* Small working replacement for the push client's logger (outside code that no registry serves): each call
 * writes one line at its level naming the calling class and method. */
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "JPush";

    public static void debug() {
        write(Log.DEBUG);
    }

    public static void verbose() {
        write(Log.VERBOSE);
    }

    public static void warn() {
        write(Log.WARN);
    }

    public static void error() {
        write(Log.ERROR);
    }

    public static void exception() {
        write(Log.ERROR);
    }

    private static void write(int priority) {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.println(priority, TAG, caller.getClassName() + "." + caller.getMethodName());
    }
}
