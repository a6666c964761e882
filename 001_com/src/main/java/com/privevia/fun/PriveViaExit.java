/*
 * Exposes the SDK exit flow to ActionScript. call starts ChannelInterface.exit on the context's
 * activity and returns null at once; the SDK callback later reports a successful exit as a status
 * event with callbackType Exit and code 0.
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

public class PriveViaExit implements FREFunction {
    private String TAG = "PriveViaExit";
    /**
     * Set on each call and read later by the callback, so a second call made before the first
     * finishes replaces it.
     */
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this._context = context;
        ChannelInterface.exit(_context.getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // Only result code 0 produces an event; any other code is dropped without logging.
                if(i == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("callbackType", "Exit");
                        jsonObj.put("code", 0);

                        Log.d(TAG, "PriveViaExit onFinished:" + jsonObj.toString());

                        if (_context != null) {
                            // The JSON text is sent as the status event code and the level is
                            // empty, so ActionScript must parse the JSON to read callbackType.
                            _context.dispatchStatusEventAsync(jsonObj.toString(), "");
                        } else {
                            Log.d(TAG, "dispatchStatusEventAsync canceled: context is null");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "PriveViaExit response exception");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, " PriveViaExit exception");
                    }
                }
            }
        });

        Log.d(TAG, "PriveViaExit over");

        return null;
    }

}
