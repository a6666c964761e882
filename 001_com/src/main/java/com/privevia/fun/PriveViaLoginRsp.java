/*
 * Sends the game's login confirmation back to the SDK. It pairs the uid passed from ActionScript
 * with the token stored by the last successful login or account switch, wraps them as loginInfo
 * with code 0, and passes the JSON text to ChannelInterface.onLoginRsp.
 */
package com.privevia.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;

public class PriveViaLoginRsp implements FREFunction {

    private String TAG = "PriveViaLoginRsp";
    /**
     * Written only by PriveViaLogin callbacks, so a call made before any successful login sends
     * the initial value.
     */
    public static String loginToken = "";

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            JSONObject jdata = new JSONObject();
            // A missing args[0] or a non-string argument throws; the error is only logged and
            // nothing reaches the SDK.
            jdata.put("uid", args[0].getAsString());
            jdata.put("token", loginToken);

            JSONObject jres = new JSONObject();
            jres.put("code", 0);
            jres.put("loginInfo", jdata);

            ChannelInterface.onLoginRsp(jres.toString());

            Log.d(TAG, "PriveViaLoginRsp uid: " + jdata.optString("uid"));
        } catch (Exception e ) {
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

}
