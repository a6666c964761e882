/* Small working replacement for the push client's entry points (outside code; the push server is not
 * here, so session reports go to the log). */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.AppConfig;

public class JPushInterface {
    private static final String TAG = "JPush";

    /** Called by the app at launch. */
    public static void init(Context context) {
        // Only stores context and icon; JPush's real init also starts its service.
        AppConfig.appContext = context.getApplicationContext();
        AppConfig.iconResId = context.getApplicationInfo().icon;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session report: resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session report: pause " + context.getClass().getName());
    }
}
