/*
 * Robolectric tests that drive DownloadService as a started service against a local HTTP server on
 * a free loopback port, which serves a small body at /app.apk and a 404 at /missing.apk. They
 * check that an intent without an entity is logged and dropped, that an unready storage state
 * shows the waiting toast, and that a silent download saves the file, records it and logs the
 * report code. They also check that a failed download stays queued, that requeueing restarts only
 * resumable entries, and that the install broadcast opens the package installer.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.InstallRecorder;
import cn.jpush.android.data.PushEntity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** DownloadService as Android starts it, fetching from a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Any bytes will do; the tests compare them and never install them.
     */
    private static final byte[] APK = "not really an apk".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void start() throws Exception {
        JPushInterface.init(app);
        // The storage state that DownloadService compares with is hidden in its strings table.
        ShadowEnvironment.setExternalStorageState(DownloadService.strings[4]);
        // Port 0 lets the system choose a free port, which silentApp reads back into the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Sending the exact length gives the client a known total.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 means no body, so the client gets a bare 404 and fetch returns
            // STATUS_SERVER.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // pendingDownloads is static and would otherwise carry entries into the next test.
        DownloadService.pendingDownloads.clear();
    }

    /**
     * Builds an entity pointing at this server's path; the package and app names are what the
     * install record check expects back.
     */
    private AppEntity silentApp(String messageId, String path) {
        AppEntity entity = new AppEntity();
        entity.messageId = messageId;
        entity.silent = true;
        entity.reportDownload = true;
        entity.packageName = "com.example.game";
        entity.appName = "Game";
        entity.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return entity;
    }

    private void handle(PushEntity entity) {
        Intent intent = new Intent(app, DownloadService.class);
        if (entity != null) {
            intent.putExtra(DownloadService.strings[5], entity);
        }
        // handleIntent runs the service's intent handling on the test thread, so the download has
        // finished by the time handle returns.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
    }

    @Test
    public void intentWithoutEntityIsDropped() {
        handle(null);
        // The newest log entry under that tag must be at WARN level.
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("JPush").get(ShadowLog.getLogsForTag("JPush").size() - 1).type);
        assertFalse(DownloadService.hasPendingDownloads());
    }

    @Test
    public void storageNotReadyTellsTheUser() {
        // Appending text guarantees the state no longer matches the one the service expects.
        ShadowEnvironment.setExternalStorageState(DownloadService.strings[4] + "unmounted");
        handle(silentApp("m0", "/app.apk"));
        // The toast is posted to the main looper, which must be idled before the toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The download waits for external storage.", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadService.hasPendingDownloads());
    }

    @Test
    public void silentDownloadIsSavedReportedAndRecorded() throws Exception {
        handle(silentApp("m1", "/app.apk"));
        assertFalse(DownloadService.hasPendingDownloads());
        // The service stores a JSON record under the message id in the InstallRecorder
        // preferences.
        JSONObject record = new JSONObject(app.getSharedPreferences(InstallRecorder.PREFS, Context.MODE_PRIVATE)
                .getString("m1", null));
        assertEquals("com.example.game", record.getString("package"));
        assertEquals("Game", record.getString("name"));
        // The saved name comes from the URL's last path segment.
        assertEquals("app.apk", new File(record.getString("path")).getName());
        assertEquals(new String(APK), new String(Files.readAllBytes(new File(record.getString("path")).toPath())));
        // reportAction writes a log line and sends nothing, so the first report line shows the
        // code the service passed for m1.
        assertEquals("report m1: 1012", ShadowLog.getLogsForTag("JPush").stream()
                .filter(item -> item.msg.startsWith("report")).findFirst().get().msg);
    }

    @Test
    public void failedDownloadStaysQueued() {
        AppEntity entity = silentApp("m2", "/missing.apk");
        handle(entity);
        // The 404 gives STATUS_SERVER, so onFailed runs and the entity is never removed; filePath
        // stays null because fetch sets it only on success.
        assertTrue(DownloadService.pendingDownloads.contains(entity));
        assertEquals(null, entity.getFilePath());
    }

    @Test
    public void requeueRestartsResumableDownloadsAndKeepsTheRest() {
        AppEntity resumable = silentApp("m3", "/app.apk");
        resumable.resumable = true;
        AppEntity other = silentApp("m4", "/app.apk");
        // offer puts entries straight into the static queue, without any download running.
        DownloadService.pendingDownloads.offer(resumable);
        DownloadService.pendingDownloads.offer(other);
        DownloadService.requeueDownloads(app);
        // Only the resumable entity is restarted, with that same entity as its extra.
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), restarted.getComponent().getClassName());
        assertEquals(resumable, restarted.getSerializableExtra(DownloadService.strings[5]));
        assertTrue(DownloadService.hasPendingDownloads());
        // The other entity stays queued, so hasPendingDownloads remains true.
        assertEquals(1, DownloadService.pendingDownloads.size());
        assertTrue(DownloadService.pendingDownloads.contains(other));
    }

    @Test
    public void installIntentStartsTheInstaller() {
        AppEntity entity = silentApp("m5", "/app.apk");
        // The path need not exist; only the installer intent's data is checked.
        entity.filePath = "/data/app.apk";
        Intent intent = new Intent(DownloadService.strings[10]);
        intent.putExtra(DownloadService.strings[5], entity);
        new PushReceiver().onReceive(app, intent);
        // installApk must start an ACTION_VIEW activity with the package archive MIME type and the
        // file path as its data.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("/data/app.apk", installer.getData().getPath());
    }
}
