/*
 * Starts the SDK login on the context's activity and turns its results into JSON status events for
 * ActionScript. The login callback reports success with uid, token and channel, and stores the
 * session id in PriveViaLoginRsp.loginToken so that a later PriveViaLoginRsp call can send it back
 * to the SDK. The account listener passed alongside keeps reporting after login: a logout or a
 * pending switch becomes a Logout event, a completed switch becomes a Login event, and a guest
 * bind becomes an AccountBind event. Every event carries code 0 and is sent only while the
 * captured context is non-null.
 */
package com.privevia.fun;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;

public class PriveViaLogin implements FREFunction {
    private String TAG = "PriveViaLogin";
    /**
     * Captured in call and shared by the login callback and all four listener methods, which may
     * fire long after call has returned.
     */
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this._context = context;
        ChannelInterface.login(_context.getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject data) {
                Log.d(TAG, "login finished, i=" + i);
                // optString keeps this log line from failing when data is null or has no uid.
                Log.d(TAG, "login finished, uid: " + (data != null ? data.optString("uid") : null));

                try {
                    // A non-zero code only logs, so ActionScript gets no Login event when login
                    // fails.
                    if (i == 0) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("callbackType", "Login");

                        JSONObject _jdata = new JSONObject();

                        jsonObj.put("code", 0);
                        // The SDK's session_id field is passed to ActionScript under the name
                        // token. get throws JSONException if any of these keys is missing, and
                        // then no event is sent.
                        _jdata.put("uid", data.get("uid"));
                        _jdata.put("token", data.get("session_id"));
                        _jdata.put("channel", data.get("channel"));

                        jsonObj.put("data", _jdata);

                        // The cast works only if session_id holds a string; a ClassCastException
                        // goes to the generic catch after the event data is built but before it is
                        // dispatched, so no event is sent.
                        PriveViaLoginRsp.loginToken = (String)data.get("session_id");

                        Log.d(TAG, "login return, uid:" + _jdata.optString("uid"));

                        if (_context != null) {
                            _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                        } else {
                            Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                        }
                    } else {
                        Log.d(TAG, "login fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "parse login response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " login exception");
                }

            }
        }, new IAccountActionListener() {
            @Override
            public void preAccountSwitch() {
                Log.d(TAG, "preAccountSwitch");
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callbackType", "Logout");
                    jsonObj.put("code", 0);

                    Log.d(TAG, "preAccountSwitch return:" + jsonObj.toString());

                    if (_context != null) {
                        _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                    } else {
                        Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "preAccountSwitch response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " preAccountSwitch exception");
                }
            }

            @Override
            public void afterAccountSwitch(int state, JSONObject content) {
                Log.d(TAG, "afterAccountSwitch");
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callbackType", "Login");
                    jsonObj.put("code", 0);

                    JSONObject _jdata = new JSONObject();
                    _jdata.put("uid", content.get("uid"));
                    _jdata.put("token", content.get("session_id"));
                    jsonObj.put("data", _jdata);

                    // Updates the shared token so that a later PriveViaLoginRsp call sends the new
                    // account's session id.
                    PriveViaLoginRsp.loginToken = (String)content.get("session_id");

                    Log.d(TAG, "afterAccountSwitch return:" + jsonObj.toString());

                    if (_context != null) {
                        _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                    } else {
                        Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "preAccountSwitch response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " preAccountSwitch exception");
                }
            }

            @Override
            public void onAccountLogout() {
                Log.d(TAG, "onAccountLogout");
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callbackType", "Logout");
                    jsonObj.put("code", 0);

                    Log.d(TAG, "preAccountSwitch return:" + jsonObj.toString());

                    if (_context != null) {
                        _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                    } else {
                        Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "preAccountSwitch response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " preAccountSwitch exception");
                }
            }

            @Override
            public void onGuestBind(JSONObject content) {
                Log.d(TAG, "onGuestBind");

                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callbackType", "AccountBind");
                    jsonObj.put("code", 0);

                    Log.d(TAG, "preAccountSwitch return:" + jsonObj.toString());

                    if (_context != null) {
                        _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                    } else {
                        Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "preAccountSwitch response exception");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, " preAccountSwitch exception");
                }
            }
        });

        Log.d(TAG, "PriveViaLogin over");

        // Returns null at once, so results reach ActionScript only as status events.
        return null;
    }

}
