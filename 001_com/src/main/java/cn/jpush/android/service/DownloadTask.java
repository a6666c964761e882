/*
 * Downloads one entity synchronously inside the constructor, so building the object runs the whole
 * transfer and ends in exactly one callback: onFinished on status 0, or onFailed with a nonzero
 * status. fetch names the file from the URL's last path segment. When the byte count stored in
 * sharedBundle matches the file on disk, it resumes with an HTTP Range request. It streams in 8
 * KiB chunks while updating that count, and clears the count on success.
 */
package cn.jpush.android.service;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.data.PushEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an entity's URL into the app's external files folder on the calling thread, telling the
 * callback the progress, then the end or a failure status. A resumable entity continues from the
 * bytes that sharedBundle records as saved for its URL.
 */
final class DownloadTask {
    /** The connection failed or broke off. */
    static final int STATUS_NETWORK = 1;
    /** The server answered with an error. */
    static final int STATUS_SERVER = 2;
    /** There is no place to save the file. */
    static final int STATUS_STORAGE = 3;

    DownloadTask(DownloadService service, PushEntity entity, Bundle sharedBundle, DownloadCallback callback, int timeout) {
        int status = fetch(service, entity, sharedBundle, callback, timeout);
        if (status == 0) {
            callback.onFinished(entity);
        } else {
            callback.onFailed(entity, status);
        }
    }

    /**
     * Network and server failures count as retryable; STATUS_STORAGE does not.
     */
    static boolean isRetryable(int status) {
        return status == STATUS_NETWORK || status == STATUS_SERVER;
    }

    private static int fetch(DownloadService service, PushEntity entity, Bundle sharedBundle,
                             DownloadCallback callback, int timeout) {
        File dir = service.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            return STATUS_STORAGE;
        }
        String name = Uri.parse(entity.url).getLastPathSegment();
        File file = new File(dir, TextUtils.isEmpty(name) ? entity.messageId : name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(entity.url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            long saved = sharedBundle.getLong(entity.url);
            // Resumes only when the recorded count equals the file's current size, so a file
            // changed or deleted since the last attempt starts again from zero.
            boolean resume = entity.resumable && saved > 0 && saved == file.length();
            if (resume) {
                conn.setRequestProperty("Range", "bytes=" + saved + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return STATUS_SERVER;
            }
            // A server that ignores Range answers 200 with the full body; resume then turns off,
            // and the file is opened without append and overwritten.
            resume = resume && code == HttpURLConnection.HTTP_PARTIAL;
            long done = resume ? saved : 0;
            long length = conn.getContentLengthLong();
            // -1 marks an unknown length; for example, resuming at 1000 bytes with 500 more
            // announced gives a total of 1500.
            long total = length < 0 ? -1 : done + length;
            OutputStream out;
            try {
                out = new FileOutputStream(file, resume);
            } catch (IOException e) {
                return STATUS_STORAGE;
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] buf = new byte[8192];
                // Progress is told once a whole percent, not once a buffer; with no length, once.
                int reportedPercent = Integer.MIN_VALUE;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // The count is saved after every chunk, so a transfer that breaks off can
                    // later resume from the bytes actually written.
                    sharedBundle.putLong(entity.url, done);
                    // For example, 750 of 1500 bytes gives 50; with an unknown total the percent
                    // is always -1.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != reportedPercent) {
                        reportedPercent = percent;
                        callback.onProgress(entity, done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A finished download forgets its resume point.
            sharedBundle.remove(entity.url);
            entity.filePath = file.getPath();
            return 0;
        } catch (IOException e) {
            // Covers a failed connect, a read error or timeout, and a malformed URL, since
            // MalformedURLException is an IOException.
            return STATUS_NETWORK;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
