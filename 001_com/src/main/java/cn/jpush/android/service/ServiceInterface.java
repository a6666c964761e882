/*
 * Static entry points for two things: restarting a download by sending the service its start
 * intent, and reporting an action code, which here only writes an info log line.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.data.PushEntity;

public class ServiceInterface {
    private static final String TAG = "JPush";

    /** Starts DownloadService again with the entity. */
    public static void restartDownload(Context context, PushEntity entity) {
        Intent intent = new Intent(context, DownloadService.class);
        // The entity goes under the same extra key that DownloadService and PushReceiver read.
        intent.putExtra(DownloadService.strings[5], entity);
        context.startService(intent);
    }

    /** The push server is not here: the report goes to the log. */
    public static void reportAction(String messageId, int code, Context context) {
        Log.i(TAG, "report " + messageId + ": " + code);
    }
}
