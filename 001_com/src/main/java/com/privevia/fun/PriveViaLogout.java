/*
 * Asks the SDK to log out and maps its callback codes to Exit status events. An internal error or
 * a null payload sends code 0, code 30 sends code 0 unless content says to keep playing, code 31
 * sends code 1, and any other code sends nothing. destroyGame only builds and dispatches the
 * event, leaving any shutdown to ActionScript.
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

public class PriveViaLogout implements FREFunction {

    private String TAG = "PriveViaLogout";
    private FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        this._context = context;
        ChannelInterface.logout(_context.getActivity(), new IDispatcherCb() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                Log.d(TAG, i + ", jsonData=" + jsonObject);

                // The null check lets optInt below run without failing; this path treats an SDK
                // error as a request to quit.
                if (i == -1 || jsonObject == null) {
                    Log.e(TAG, "internal error");
                    destroyGame(_context, 0);
                    return;
                }

                // Defaults to -1 when content is absent or not a number, and under code 30 that
                // counts as quit.
                int quitFlag = jsonObject.optInt("content", -1);
                switch (i) {
                    // Example: i=30 with content 33 keeps the game running and sends nothing,
                    // while i=30 with content 32 sends Exit with code 0.
                    case 30:
                        if (quitFlag == 33) {
                            // 接着玩
                            Log.d(TAG, "with ui, continue");
                        } else {
                            Log.d(TAG, "with ui, quit");
                            // 退出游戏
                            destroyGame(_context, 0);
                        }
                        break;
                    case 31:
                        // Code 31 sends event code 1, which lets ActionScript tell it apart from
                        // the code 0 exits.
                        destroyGame(_context, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        Log.d(TAG, "PriveViaLogout over");
        return null;
    }

    /**
     * The context parameter shadows the field, so the event goes to whichever context the caller
     * passes.
     */
    public void destroyGame(FREContext _context, int code) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("callbackType", "Exit");
            jsonObj.put("code", code);

            Log.d(TAG, "PriveViaExit destoryGame:" + jsonObj.toString());

            if (_context != null) {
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
