/*
 * Serializes a map into a flat JSON object string whose values are all strings, with keys in
 * sorted order so equal maps give identical text. The three variants differ only in how each value
 * is encoded, and each logs its result.
 */
package prj.chameleon.channelapi.util;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class PostParamUtil {
    private static final String TAG = "CHAMELEON_POST_UTIL";
    private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String mapJsonURLEncodeString(HashMap<String, Object> sPara) {
        // A TreeSet orders keys by natural String order, so keys "b" and "a" come out as "a" then
        // "b".
        SortedSet<String> keys = new TreeSet<String>(sPara.keySet());
        String jsonString = "{";
        for (String key : keys) {
            // String.valueOf turns any value, null included, into text, so the number 5 is written
            // as the quoted string "5".
            String value = String.valueOf(sPara.get(key));
            // Each value is URL-encoded before quoting, so a space becomes + and non-ASCII text
            // becomes percent escapes.
            jsonString += JSONObject.quote(key) + ":"
                    + JSONObject.quote(URLEncoder.encode(value)) + ",";
        }
        // Drops the trailing comma left by the loop before closing the object.
        jsonString = jsonString.substring(0, jsonString.length() - 1) + "}";
        Log.d(TAG, "json result: " + jsonString);
        return jsonString;
    }

    public static String mapJsonString(HashMap<String, Object> sPara) {
        SortedSet<String> keys = new TreeSet<String>(sPara.keySet());
        String jsonString = "{";
        for (String key : keys) {
            String value = String.valueOf(sPara.get(key));
            jsonString += JSONObject.quote(key) + ":"
                    + JSONObject.quote(value) + ",";
        }
        jsonString = jsonString.substring(0, jsonString.length() - 1) + "}";
        Log.d(TAG, "json result: " + jsonString);
        return jsonString;
    }

    public static String mapEncodeString(HashMap<String, Object> sPara) {
        SortedSet<String> keys = new TreeSet<String>(sPara.keySet());
        String jsonString = "{";
        for (String key : keys) {
            // Same as mapJsonString, but characters outside ASCII are written as JSON unicode escapes.
            String value = JSONObject.quote(String.valueOf(sPara.get(key)));
            StringBuilder escaped = new StringBuilder();
            for (char c : value.toCharArray()) {
                if (c > 0x7F) {
                    escaped.append("\\u").append(toHex(c >> 12)).append(toHex(c >> 8))
                            .append(toHex(c >> 4)).append(toHex(c));
                } else {
                    escaped.append(c);
                }
            }
            jsonString += JSONObject.quote(key) + ":" + escaped + ",";
        }
        jsonString = jsonString.substring(0, jsonString.length() - 1) + "}";
        Log.d(TAG, "json result: " + jsonString);
        return jsonString;
    }

    /**
     * Maps the low four bits to an uppercase hex digit; the mask lets callers pass c >> 12 and the
     * like unmasked.
     */
    private static char toHex(int nibble) {
        return hexDigit[(nibble & 0xF)];
    }
}
