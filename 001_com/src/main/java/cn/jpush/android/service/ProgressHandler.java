/*
 * Carries download progress from the downloading thread to the main thread, where the service
 * updates its notification. DOWNLOADED and TOTAL are the bundle keys that DownloadCallback writes.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.data.PushEntity;

/**
 * Passes a download's progress (what: the notification id, obj: the entity) to the service's
 * progress notification on the main thread.
 */
final class ProgressHandler extends Handler {
    static final String DOWNLOADED = "downloaded";
    static final String TOTAL = "total";

    private final DownloadService service;

    ProgressHandler(DownloadService service) {
        // Bound to the main looper, so handleMessage always runs there whichever thread created or
        // posted to the handler.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.updateProgressNotification((PushEntity) msg.obj, msg.what,
                msg.getData().getLong(DOWNLOADED), msg.getData().getLong(TOTAL));
    }
}
