/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): holds the runtime's activity and tells
 * the extension's listeners of its states and results. */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {
    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

    private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
    private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return INSTANCE;
    }

    public synchronized void addActivityResultListener(ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    public synchronized void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    public synchronized void addActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.add(listener);
    }

    public synchronized void removeActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.remove(listener);
    }

    /** Host side: the activity the runtime runs in. */
    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized Activity getActivity() {
        return activity;
    }

    /** Host side: announces a state of the activity to every listener. */
    public void announceState(ActivityState state) {
        // Only states go out: nothing here calls onConfigurationChanged, which the AIR runtime
        // also delivers to these listeners.
        List<StateChangeCallback> listeners;
        synchronized (this) {
            listeners = new ArrayList<StateChangeCallback>(stateListeners);
        }
        for (StateChangeCallback listener : listeners) {
            listener.onActivityStateChanged(state);
        }
    }

    /** Host side: hands an activity result to every listener. */
    public void announceActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityResultCallback> listeners;
        synchronized (this) {
            listeners = new ArrayList<ActivityResultCallback>(resultListeners);
        }
        for (ActivityResultCallback listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
