/*
 * Bridges an AIR native extension context to the channel SDK behind ChannelInterface. On
 * construction it registers with the shared AndroidActivityWrapper for activity results and
 * lifecycle changes, and it forwards each result and lifecycle state to the matching
 * ChannelInterface call, with init on STARTED and exit on DESTROYED. getFunctions maps the string
 * names that ActionScript calls to fresh FREFunction objects, which drive login, logout, switch,
 * pay and exit and report back through status events on this context. dispose must run to
 * unregister both listeners, and it leaves the wrapper field null.
 */
package com.privevia.ane;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.privevia.fun.PriveViaExit;
import com.privevia.fun.PriveViaLogin;
import com.privevia.fun.PriveViaLoginRsp;
import com.privevia.fun.PriveViaLogout;
import com.privevia.fun.PriveViaPay;
import com.privevia.fun.PriveViaSwitchAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;

public class PriveViaContext extends FREContext implements ActivityResultCallback, StateChangeCallback {

    /**
     * Not registered in getFunctions; SDK init instead runs from onActivityStateChanged when the
     * activity reaches STARTED.
     */
    public static final String JUNHAI_CHANNEL_INIT = "junhai_channel_init";

    /**
     * ActionScript passes these names to call a function, so each must match a key put in
     * getFunctions.
     */
    public static final String JUNHAI_CHANNEL_LOGIN = "junhai_channel_login";
    public static final String JUNHAI_CHANNEL_LOGIN_RSP = "junhai_channel_login_rsp";
    public static final String JUNHAI_CHANNEL_LOGOUT = "junhai_channel_logout";
    public static final String JUNHAI_CHANNEL_SWITCH = "junhai_channel_switch";

    public static final String JUNHAI_CHANNEL_PAY = "junhai_channel_pay";
    public static final String JUNHAI_CHANNEL_EXIT = "junhai_channel_exit";

    /**
     * Set by the field initializer before the constructor body runs, so the constructor can
     * register listeners on it; dispose sets it to null.
     */
    private AndroidActivityWrapper activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    @Override
    public void dispose() {
        // The null check lets dispose run more than once: after the first call the listeners are
        // already removed and the field is cleared, so later calls do nothing.
        if (activityWrapper != null) {
            activityWrapper.removeActivityResultListener(this);
            activityWrapper.removeActivityStateChangeListner(this);
            activityWrapper = null;
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Each call builds a new map and new function objects; the functions that keep a context
        // field hold only the context passed to their own call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put(JUNHAI_CHANNEL_LOGIN, new PriveViaLogin());
        functionMap.put(JUNHAI_CHANNEL_LOGIN_RSP, new PriveViaLoginRsp());
        functionMap.put(JUNHAI_CHANNEL_LOGOUT, new PriveViaLogout());
        functionMap.put(JUNHAI_CHANNEL_SWITCH, new PriveViaSwitchAccount());
        functionMap.put(JUNHAI_CHANNEL_PAY, new PriveViaPay());
        functionMap.put(JUNHAI_CHANNEL_EXIT, new PriveViaExit());

        return functionMap;
    }

    /**
     * Registration here pairs with removal in dispose, so a context that is never disposed stays
     * registered with the wrapper.
     */
    public PriveViaContext() {
        super();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result straight to the SDK, with no filtering by request code.
        ChannelInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState activityState) {
        switch (activityState) {
            case STARTED:
                Log.d(">>>", "PriveViaSDK STARTED");
                // SDK init is tied to the STARTED state, so it runs each time the activity reaches
                // STARTED; its result code is only logged.
                ChannelInterface.init(getActivity(), true, new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        Log.d(">>>", "PriveVia init result:" + i);
                    }
                });
                break;
            case RESTARTED:
                Log.d(">>>", "PriveViaSDK RESTARTED");
                ChannelInterface.onRestart(getActivity());
                break;
            case RESUMED:
                Log.d(">>>", "PriveViaSDK RESUMED");
                ChannelInterface.onResume(getActivity(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                    }
                });
                break;
            case PAUSED:
                Log.d(">>>", "PriveViaSDK PAUSED");
                ChannelInterface.onPause(getActivity());
                break;
            case STOPPED:
                Log.d(">>>", "PriveViaSDK STOPPED");
                ChannelInterface.onStop(getActivity());
                break;
            case DESTROYED:
                Log.d(">>>", "PriveViaSDK DESTROYED");
                // The exit callback result is ignored here; control then falls into default, which
                // only breaks.
                ChannelInterface.exit(getActivity(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                    }
                });
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
    }
}
