/*
 * A static facade the game calls; each method first obtains the single ChannelAPI and then passes
 * its arguments through unchanged. The instance is created lazily by reflection, which calls a
 * static no-argument method on a class loaded by name, and is cached in a static field. Any
 * failure in the lookup, the invoke or the cast surfaces as a ChameleonError naming the class and
 * the cause, so no call works unless that class is on the classpath.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

/**
 * The channel calls of the game. The channel is made once, on first use, by the entry module's
 * prj.chameleon.entry.Instantializer.instantialize().
 */
public class ChannelInterface {
    private static final String INSTANTIALIZER = "prj.chameleon.entry.Instantializer";
    private static ChannelAPI sChannelAPI;

    /**
     * Synchronized so that concurrent first calls create only one channel; a failed attempt leaves
     * the field null, so the next call tries again.
     */
    private static synchronized ChannelAPI api() {
        if (sChannelAPI == null) {
            try {
                Method instantialize = Class.forName(INSTANTIALIZER).getDeclaredMethod("instantialize");
                // Allows a non-public instantialize method to be invoked.
                instantialize.setAccessible(true);
                // Invoking with a null receiver works only for a static method; a result that does
                // not implement ChannelAPI throws ClassCastException, which is caught below.
                sChannelAPI = (ChannelAPI) instantialize.invoke(null);
            } catch (Exception e) {
                // The message carries the exception's toString, such as the ClassNotFoundException
                // when the class is absent.
                throw new ChameleonError("cannot instantialize the channel through " + INSTANTIALIZER + ": " + e);
            }
        }
        return sChannelAPI;
    }

    public static void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        api().init(activity, isDebug, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        api().login(activity, cb, accountActionListener);
    }

    public static boolean onLoginRsp(String loginRsp) {
        return api().onLoginRsp(loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        api().logout(activity, cb);
    }

    public static void switchAccount(Activity activity, IDispatcherCb cb) {
        api().switchAccount(activity, cb);
    }

    public static void buy(Activity activity, String orderId, String gameUserId, String gameUserName,
                           String gameRoleId, String gameRoleName, String gameRoleLevel, String extraInfo,
                           int productCnt, int realMoneyCost, String callbackUri, IDispatcherCb cb) {
        api().buy(activity, orderId, gameUserId, gameUserName, gameRoleId, gameRoleName, gameRoleLevel,
                extraInfo, productCnt, realMoneyCost, callbackUri, cb);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        api().exit(activity, cb);
    }

    public static void onResume(Activity activity, IDispatcherCb cb) {
        api().onResume(activity, cb);
    }

    public static void onPause(Activity activity) {
        api().onPause(activity);
    }

    public static void onRestart(Activity activity) {
        api().onRestart(activity);
    }

    public static void onStop(Activity activity) {
        api().onStop(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        api().onActivityResult(requestCode, resultCode, data);
    }
}
