/*
 * Robolectric tests for the channel utility classes: TimeUtil's clock and formatted strings,
 * PostParamUtil's JSON encodings, PostUtil's POST to a local server, JHLog's level filter, and
 * SdkInfo's values read from manifest metadata and device services. enableLog runs after each test
 * to restore the logging flags.
 */
package prj.chameleon.channelapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The channel utilities: time, post parameters, posting, logging and the SDK's settings. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    @After
    public void enableLog() {
        // JHLog's switches are static, so without this reset a test that disables logging would
        // silence the tests after it.
        JHLog.enableLog = true;
        JHLog.desableLevel = JHLog.LEVEL_D;
    }

    /**
     * Keeps only the message text, dropping levels, so results compare as plain string lists.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void timesAreInUtcPlusEight() {
        long before = System.currentTimeMillis() / 1000;
        long unixTime = TimeUtil.unixTime();
        // unixTime is in whole seconds, so it must fall between two reads of the system clock
        // taken around the call.
        assertTrue(before <= unixTime && unixTime <= System.currentTimeMillis() / 1000);
        // android.text.format.Time reads Robolectric's clock: 2023-11-14 22:13:20 UTC.
        SystemClock.setCurrentTimeMillis(1700000000000L);
        // now separates every field with hyphens, nowYYDDMM uses a space and colons, and the
        // shorter forms cut the hyphenated form at the minute, hour and day.
        assertEquals("2023-11-15-06-13-20", TimeUtil.now());
        assertEquals("2023-11-15 06:13:20", TimeUtil.nowYYDDMM());
        assertEquals("2023-11-15-06-13", TimeUtil.nowMinute());
        assertEquals("2023-11-15-06", TimeUtil.nowHour());
        assertEquals("2023-11-15", TimeUtil.nowDay());
    }

    @Test
    public void postParametersBecomeSortedJson() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("b", "a b");
        params.put("a", "\u00e9");
        // Keys come out sorted, and the URL-encoded form turns the space into +; only the end of
        // the string is asserted.
        assertTrue(PostParamUtil.mapJsonURLEncodeString(params).endsWith(",\"b\":\"a+b\"}"));
        assertEquals("{\"a\":\"\u00e9\",\"b\":\"a b\"}", PostParamUtil.mapJsonString(params));
        assertEquals("{\"a\":\"\\u00E9\",\"b\":\"a b\"}", PostParamUtil.mapEncodeString(params));
    }

    @Test
    public void postSendsTheBodyToTheServer() throws Exception {
        final List<String> received = new ArrayList<String>();
        // The handler records the method and the body, so the test sees exactly what PostUtil
        // sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/post", exchange -> {
            received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // post has returned only after the response, so received is filled before the server
            // stops.
            PostUtil.post("http://127.0.0.1:" + server.getAddress().getPort() + "/post", "{\"name\":\"\u00e9\"}");
        } finally {
            server.stop(0);
        }
        assertEquals("POST {\"name\":\"\u00e9\"}", received.get(0));
        // PostUtil logs the status and the response body under its own tag.
        assertTrue(messages("CHAMELEON_POST_UTIL").get(0).endsWith("answered 200: ok"));
    }

    @Test
    public void disabledLogKeepsLevelsUpToTheGivenOne() {
        JHLog.desableLog(JHLog.LEVEL_I);
        JHLog.d("T", "d");
        JHLog.i("T", "i");
        JHLog.v("T", "v");
        JHLog.e("T", "e");
        // With LEVEL_I given, d, i and e are kept and v is dropped.
        assertEquals(List.of("d", "i", "e"), messages("T"));
    }

    @Test
    public void sdkInfoReadsTheManifestAndTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("JH_APPID", 77);
        metaData.putString("JH_APPKEY", "key");
        metaData.putString("JUNHAI Channel", "chan");
        metaData.putInt("GAME_ID", 5);
        metaData.putString("PAY_SIGN", "pay");
        metaData.putString("JH_STATISTICS_ID", "stat");
        metaData.putString("JH_SIGN", "sign");
        // The metadata is set on the shadow package manager's stored package info, where SdkInfo
        // reads the application's manifest metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // A fixed device id makes getIMEI predictable.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");

        SdkInfo.initSdk(app);

        List<String> errors = messages("CHAMELEON_SDK_INFO");
        // JH_SIGNUP_SIGN is not among the metadata given, so its missing-key error must appear,
        // while the present JH_SIGN must not be reported.
        assertTrue(errors.contains("manifest meta-data missing: JH_SIGNUP_SIGN"));
        assertFalse(errors.contains("manifest meta-data missing: JH_SIGN"));
        assertSame(app, SdkInfo.getCommonContext());
        // Integer metadata such as JH_APPID 77 comes back as the string "77".
        assertEquals("77", SdkInfo.getJHAppId());
        assertEquals("key", SdkInfo.getJHAppKey());
        // The channel name comes from its own metadata key.
        assertEquals("chan", SdkInfo.getPriveVia());
        assertEquals("5", SdkInfo.getGameId());
        assertEquals("pay", SdkInfo.getPaySign());
        assertEquals("stat", SdkInfo.getStatisticsId());
        assertEquals("sign", SdkInfo.getJHSign());
        assertEquals("358240051111110", SdkInfo.getIMEI());
        // The device id must parse as a UUID.
        assertNotNull(UUID.fromString(SdkInfo.getDeviceID().toString()));
        assertEquals(Build.VERSION.SDK_INT, SdkInfo.getAndroidSDKInt());
        assertEquals(Build.VERSION.RELEASE, SdkInfo.getAndroidVersion());
        assertEquals(0, SdkInfo.getRotation());
        String ip = SdkInfo.getLocalIpAddress();
        // The address must be either null or an address outside the 127. loopback range.
        assertTrue(ip == null || !ip.startsWith("127."));
    }
}
