/* Small working replacement for the push client's configuration (outside code that no registry serves). */
package cn.jpush.android;

import android.content.Context;

public class AppConfig {
    /** The application's icon, set by JPushInterface.init. */
    public static int iconResId;
    /** The application context that resources are resolved in, set by JPushInterface.init. */
    public static Context appContext;
}
