/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): told of the activity's state changes. */
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback {
    void onActivityStateChanged(AndroidActivityWrapper.ActivityState state);

    void onConfigurationChanged(Configuration configuration);
}
