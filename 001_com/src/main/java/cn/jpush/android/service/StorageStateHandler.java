/*
 * Shows a long toast on the main thread when sent message 0; any other message code is ignored.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * On message 0, tells the user that the download waits for external storage.
 */
final class StorageStateHandler extends Handler {
    private final Context context;

    StorageStateHandler(DownloadService service, Context context) {
        // The main looper lets a background thread send message 0 and still have the toast shown
        // on a looper thread.
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(context, "The download waits for external storage.", Toast.LENGTH_LONG).show();
        }
    }
}
