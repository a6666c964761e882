/*
 * Builds the login result object handed to the callbacks.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /**
     * The login result that the callers read: "uid", "session_id" and "channel", plus whether the
     * account is a guest and the channel's own login data.
     */
    public static JSONObject makeLoginResponse(String uid, String session, String channel,
                                               boolean isGuest, String others) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null uid, session, channel or
        // others leaves that key out of the result.
        JSONObject res = new JSONObject();
        res.put("uid", uid);
        res.put("session_id", session);
        res.put("channel", channel);
        res.put("guest", isGuest);
        res.put("others", others);
        return res;
    }
}
