/*
 * Starts an SDK account switch and reports its result to ActionScript as a Switch status event
 * carrying uid and token, sent only while the captured context is non-null.
 */
package com.privevia.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class PriveViaSwitchAccount implements FREFunction {

    private String TAG  = "PriveViaSwitchAccount";
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this._context = context;
        ChannelInterface.switchAccount(_context.getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject data) {
                // The result code i is not checked, so every callback whose data has uid and token
                // is reported with code 0; null data or a missing key throws and no event is sent.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callbackType", "Switch");
                    jsonObj.put("code", 0);

                    JSONObject _jdata = new JSONObject();
                    _jdata.put("uid", data.get("uid"));
                    // Unlike in PriveViaLogin, the token is read from the token key rather than
                    // session_id, and PriveViaLoginRsp.loginToken is not updated here.
                    _jdata.put("token", data.get("token"));
                    jsonObj.put("data", _jdata);

                    Log.d(TAG, "afterAccountSwitch return:" + jsonObj.toString());

                    if (_context != null) {
                        _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                    } else {
                        Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "PriveViaSwitchAccount response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " PriveViaSwitchAccount exception");
                }
            }
        });

        Log.d(TAG, "JH PriveViaSwitchAccount over");

        // Returns before the switch completes, so the outcome reaches ActionScript only as the
        // status event.
        return null;
    }

}
