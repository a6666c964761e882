/*
 * Adapts a single SDK to ChannelAPI: SingleSDKInstantializer owns one SingleSDK and forwards each
 * call to it, keeping two pieces of state on it. init must run first, because it sets the SDK's
 * channel name and passes the configuration bundle to initCfg before the SDK's own init. login
 * remembers the account listener, and the default switchAccount reuses it to wrap a fresh login
 * with notices before and after the switch. The lifecycle hooks and onActivityResult have empty
 * defaults that an SDK may override.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel made of one SDK: SingleSDK is the SDK's side, SingleSDKInstantializer the ChannelAPI that
 * runs it with the channel's configuration.
 */
public class SingleSDKChannelAPI {

    public static abstract class SingleSDK {
        /**
         * Set by SingleSDKInstantializer.init from getChannelName, before initCfg runs.
         */
        protected String mChannel;
        /**
         * The listener from the most recent login through the instantializer; it is null until
         * then, and switchAccount then sends no notices.
         */
        IAccountActionListener mLastAccountListener;

        public abstract void initCfg(Bundle cfg);

        public abstract void init(Activity act, boolean isDebug, IDispatcherCb cb);

        public abstract void login(Activity act, IDispatcherCb cb, IAccountActionListener accountActionListener);

        public abstract void logout(Activity act, IDispatcherCb cb);

        public abstract void charge(Activity act, String orderId, String gameUserId, String gameUserName,
                                    String gameRoleId, String gameRoleName, String extraInfo, int gameCoinRatio,
                                    int realMoneyCost, boolean exchange, String callbackUri, IDispatcherCb cb);

        public abstract void buy(Activity act, String orderId, String gameUserId, String gameUserName,
                                 String gameRoleId, String gameRoleName, String gameRoleLevel, String extraInfo,
                                 int productCnt, int realMoneyCost, String callbackUri, IDispatcherCb cb);

        public abstract void antiAddiction(Activity act, IDispatcherCb cb);

        public abstract String getUid();

        public abstract String getToken();

        public abstract boolean isLogined();

        public abstract void exit(Activity act, IDispatcherCb cb);

        public abstract void onResume(Activity act, IDispatcherCb cb);

        public abstract void onPause(Activity act);

        /**
         * The game server's verdict on a login: {"code", "loginInfo": {"uid", "token"}}. True when
         * code is 0.
         */
        public boolean onLoginRsp(String loginRsp) {
            try {
                // For example, {"code":0} gives true and {"code":3} false; a body that is not
                // JSON, or has no integer code, throws JSONException and counts as rejected.
                JSONObject rsp = new JSONObject(loginRsp);
                Log.d(Constants.TAG, "onLoginRsp: " + rsp);
                return rsp.getInt("code") == 0;
            } catch (JSONException e) {
                Log.e(Constants.TAG, "onLoginRsp: not a login response: " + loginRsp);
                return false;
            }
        }

        /**
         * A channel without a switch of its own switches by signing in again, telling the listener
         * given at the last login before and after.
         */
        public void switchAccount(Activity act, final IDispatcherCb cb) {
            // Read once, before login runs, so both notices go to the same listener.
            final IAccountActionListener listener = mLastAccountListener;
            if (listener != null) {
                listener.preAccountSwitch();
            }
            login(act, new IDispatcherCb() {
                @Override
                public void onFinished(int code, JSONObject loginInfo) {
                    // A failed login only reports its code; the listener has already had
                    // preAccountSwitch but gets no afterAccountSwitch.
                    if (code != 0) {
                        cb.onFinished(code, null);
                        return;
                    }
                    if (listener != null) {
                        listener.afterAccountSwitch(0, loginInfo);
                    }
                    // The result carries the uid and token the SDK reports after the login, not
                    // the login data given to the listener; a JSON error is reported as -1 with no
                    // data.
                    try {
                        JSONObject account = new JSONObject();
                        account.put("uid", getUid());
                        account.put("token", getToken());
                        cb.onFinished(0, account);
                    } catch (JSONException e) {
                        cb.onFinished(-1, null);
                    }
                }
            }, listener);
        }

        /**
         * These defaults do nothing, so an SDK overrides only the hooks it needs.
         */
        public void onRestart(Activity act) {
        }

        public void onStop(Activity act) {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    /**
     * T is the concrete SDK type, so a subclass reaches that SDK's own methods through mSDK.
     */
    public static abstract class SingleSDKInstantializer<T extends SingleSDK> implements ChannelAPI {
        protected final T mSDK;

        public SingleSDKInstantializer(T sdk) {
            mSDK = sdk;
        }

        /**
         * Called on each init; its bundle goes straight to initCfg.
         */
        protected abstract Bundle getConfigBundle();

        public abstract String getChannelName();

        @Override
        public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
            // The channel name and the configuration must be in place before the SDK's init can
            // use them.
            mSDK.mChannel = getChannelName();
            mSDK.initCfg(getConfigBundle());
            mSDK.init(activity, isDebug, cb);
        }

        @Override
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            // Storing the listener here means the SDK's default switchAccount sees it whatever the
            // SDK's own login does with it.
            mSDK.mLastAccountListener = accountActionListener;
            mSDK.login(activity, cb, accountActionListener);
        }

        @Override
        public boolean onLoginRsp(String loginRsp) {
            return mSDK.onLoginRsp(loginRsp);
        }

        @Override
        public void logout(Activity activity, IDispatcherCb cb) {
            mSDK.logout(activity, cb);
        }

        @Override
        public void switchAccount(Activity activity, IDispatcherCb cb) {
            // The switch calls the SDK's login directly, not this login, so mLastAccountListener
            // stays as it was.
            mSDK.switchAccount(activity, cb);
        }

        @Override
        public void buy(Activity activity, String orderId, String gameUserId, String gameUserName,
                        String gameRoleId, String gameRoleName, String gameRoleLevel, String extraInfo,
                        int productCnt, int realMoneyCost, String callbackUri, IDispatcherCb cb) {
            mSDK.buy(activity, orderId, gameUserId, gameUserName, gameRoleId, gameRoleName, gameRoleLevel,
                    extraInfo, productCnt, realMoneyCost, callbackUri, cb);
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            mSDK.exit(activity, cb);
        }

        @Override
        public void onResume(Activity activity, IDispatcherCb cb) {
            mSDK.onResume(activity, cb);
        }

        @Override
        public void onPause(Activity activity) {
            mSDK.onPause(activity);
        }

        @Override
        public void onRestart(Activity activity) {
            mSDK.onRestart(activity);
        }

        @Override
        public void onStop(Activity activity) {
            mSDK.onStop(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mSDK.onActivityResult(requestCode, resultCode, data);
        }
    }
}
