/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): an extension context. Status events
 * are kept in order for the host, which plays the AS3 side, to read. */
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private final List<String> statusEvents = new ArrayList<String>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        // Queues only the code, dropping level; AIR instead sends both to ActionScript as a
        // StatusEvent.
        synchronized (statusEvents) {
            statusEvents.add(code);
        }
    }

    /** Host side: the events dispatched since the last call, oldest first. */
    public List<String> takeStatusEvents() {
        synchronized (statusEvents) {
            List<String> events = new ArrayList<String>(statusEvents);
            statusEvents.clear();
            return events;
        }
    }
}
