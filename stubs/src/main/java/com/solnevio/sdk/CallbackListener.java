/* Stand-in for the channel SDK (not rebuilt): the callbacks of its sign-in and billing, which do nothing
 * unless overridden. */
package com.solnevio.sdk;

import android.content.Context;
import android.os.Bundle;

public class CallbackListener {
    public CallbackListener(Context context) {
    }

    public void onLoginSuccess(Bundle data) {
    }

    public void onLoginError(PJError error) {
    }

    public void onPaymentSuccess(String paymentMsg) {
    }

    public void onPaymentCancel(Bundle out) {
    }

    public void onPaymentError(PJError error, String msg) {
    }

    public void onOpenError(PJError error) {
    }

    public void onError(Throwable error) {
    }
}
