/*
 * Blocking HTTP POST helper that sends a JSON body and only logs the status and response text;
 * callers get no result back.
 */
package prj.chameleon.channelapi.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostUtil {
    private static final String TAG = "CHAMELEON_POST_UTIL";

    /**
     * Sends postString to the URL as an HTTP POST in UTF-8 and logs the answer. A failure is logged,
     * not thrown.
     */
    public static void post(String req_url, String postString) {
        HttpURLConnection conn = null;
        try {
            // The request runs synchronously, so it must be called off the main thread; there
            // Android throws, and the catch below only logs it.
            conn = (HttpURLConnection) new URL(req_url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(postString.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // For status 400 and above getInputStream throws, so the body is read from the error
            // stream instead, which can be null, hence the check below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    answer.write(buf, 0, n);
                }
                in.close();
            }
            Log.d(TAG, "post " + req_url + " answered " + code + ": " + answer.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "post " + req_url + " failed: " + e);
        } finally {
            // conn stays null if building the URL or opening the connection fails, so disconnect
            // is guarded.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
