/* Stand-in for the channel SDK's sign-in, billing and exit dialog (services that are not rebuilt).
 * Sign-in: signs in the account named by the system property solnevio.account, with a fresh token each
 * time; with none named the user closed the dialog, a login error. Billing answers unpaid unless a test
 * has called setTestPayment(true). The exit dialog confirms at once; the floating ball shows nothing. */
package com.solnevio.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class PJApi {
    private static boolean testPayment;

    private PJApi() {
    }

    public static PJApi newInstance(Activity activity, int appId, String appKey, boolean debug, boolean landscape) {
        return new PJApi();
    }

    /** For tests only: whether billing pays. */
    public static void setTestPayment(boolean pays) {
        testPayment = pays;
    }

    public void openLoginDialog(CallbackListener listener) {
        String account = System.getProperty("solnevio.account");
        if (TextUtils.isEmpty(account)) {
            listener.onLoginError(new PJError(1, "login dialog closed"));
            return;
        }
        Bundle data = new Bundle();
        data.putString("com.solnevio.sdk.UID", account);
        data.putString("com.solnevio.sdk.TOKEN", UUID.randomUUID().toString());
        listener.onLoginSuccess(data);
    }

    public void openPayActivity(Bundle params, CallbackListener listener) {
        if (testPayment) {
            listener.onPaymentSuccess("paid " + params.getString("ext"));
        } else {
            listener.onPaymentCancel(params);
        }
    }

    public void onExitApp(boolean logout, Bundle params, ExitInterface exitInterface) {
        exitInterface.onExit();
    }

    public static void showFloat(Activity activity) {
    }
}
