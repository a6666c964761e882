/*
 * Relays a DownloadTask's outcome back to the service. Progress goes as a message to the service's
 * handler. Success takes the entity out of the pending queue and then runs the service's finish
 * step. A failure only updates the status notification.
 */
package cn.jpush.android.service;

import android.os.Message;

import cn.jpush.android.data.PushEntity;

/**
 * Takes a DownloadTask's reports to the service: progress for a download that shows a progress
 * notification, the end, or a failure (the entity then stays queued).
 */
final class DownloadCallback {
    private final DownloadService service;
    /**
     * When true, onProgress sends no progress messages.
     */
    private final boolean needInstall;
    private final int notId;

    DownloadCallback(DownloadService service, boolean needInstall, int notId) {
        this.service = service;
        this.needInstall = needInstall;
        this.notId = notId;
    }

    void onProgress(PushEntity entity, long downloadedBytes, long totalBytes) {
        if (needInstall) {
            return;
        }
        // The notification id travels as the message's what and the entity as its obj, the layout
        // that ProgressHandler reads back.
        Message msg = service.handler.obtainMessage(notId, entity);
        msg.getData().putLong(ProgressHandler.DOWNLOADED, downloadedBytes);
        msg.getData().putLong(ProgressHandler.TOTAL, totalBytes);
        msg.sendToTarget();
    }

    void onFinished(PushEntity entity) {
        // The entity leaves the queue only here; onFailed leaves it queued.
        DownloadService.pendingDownloads.remove(entity);
        DownloadService.onDownloadFinished(service, entity);
    }

    void onFailed(PushEntity entity, int status) {
        DownloadService.showDownloadStatusNotification(service, notId, entity, status);
    }
}
