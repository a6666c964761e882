/*
 * Callbacks around account switching and logout; SingleSDK's default switch calls
 * preAccountSwitch, and after a successful login, afterAccountSwitch with code 0.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Told of account changes that the channel makes after login.
 */
public interface IAccountActionListener {
    void preAccountSwitch();

    void afterAccountSwitch(int code, JSONObject loginInfo);

    void onAccountLogout();

    void onGuestBind(JSONObject loginInfo);
}
