/* Small working replacement for the push client's record of downloaded apps (outside code that no
 * registry serves): one entry a message id in SharedPreferences. */
package cn.jpush.android.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallRecorder {
    public static final String PREFS = "jpush_install_records";

    public static void save(Context context, PushEntity entity, String packageName, String appName) {
        try {
            JSONObject record = new JSONObject();
            record.put("package", packageName);
            record.put("name", appName);
            record.put("path", entity.getFilePath());
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(entity.messageId, record.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
