/*
 * Static logging switches wrapped around android.util.Log. e always logs. d, i and v log while
 * enableLog is true; once it is false, each logs only when desableLevel is at least that method's
 * level constant.
 */
package prj.chameleon.channelapi.util;

import android.util.Log;

public class JHLog {
    public static final int LEVEL_V = 4;
    public static final int LEVEL_I = 3;
    public static final int LEVEL_D = 2;
    public static final int LEVEL_E = 1;

    public static int desableLevel = LEVEL_D;
    public static boolean enableLog = true;

    /**
     * Turns logging off but keeps level D, so afterwards d still logs while i and v are
     * suppressed.
     */
    public static void desableLog() {
        enableLog = false;
        desableLog(LEVEL_D);
    }

    public static void desableLog(int level) {
        enableLog = false;
        desableLevel = level;
    }

    public static void e(String tag, String content) {
        Log.e(tag, content);
    }

    public static void d(String tag, String content) {
        if (enableLog || desableLevel >= LEVEL_D) {
            Log.d(tag, content);
        }
    }

    public static void i(String tag, String content) {
        if (enableLog || desableLevel >= LEVEL_I) {
            Log.i(tag, content);
        }
    }

    public static void v(String tag, String content) {
        if (enableLog || desableLevel >= LEVEL_V) {
            Log.v(tag, content);
        }
    }
}
