/* Stand-in for the Adobe AIR runtime (a host program, not rebuilt): told of the activity's results. */
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
