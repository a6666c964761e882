/* Small working replacement for the push client's installed-app check (outside code that no registry serves). */
package cn.jpush.android.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppChecker {
    /** True when the package is installed at that versionCode or newer. */
    public static boolean isInstalled(String packageName, int version, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
