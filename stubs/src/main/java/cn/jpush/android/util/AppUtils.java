/* Small working replacement for the push client's app helpers (outside code that no registry serves). */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.InstallRecorder;
import cn.jpush.android.data.PushEntity;

import java.io.File;
import java.net.URLConnection;

public class AppUtils {
    /** Starts the system installer on the apk file. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens what was downloaded: the installed app, or the file; null when there is nothing to open. */
    public static Intent getClickIntent(Context context, PushEntity entity, boolean newTask) {
        Intent intent;
        if (entity.isApp()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(((AppEntity) entity).targetPackage);
        } else {
            String path = entity.getFilePath();
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), URLConnection.guessContentTypeFromName(path));
        }
        if (intent != null && newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The end of a silent download: an app is recorded, and the file stays for a later install. */
    public static void handleDownloaded(Context context, PushEntity entity) {
        if (entity.isApp()) {
            AppEntity app = (AppEntity) entity;
            InstallRecorder.save(context, entity, app.packageName, app.appName);
        }
        Logger.debug();
    }
}
