/*
 * The contract a channel implementation fulfils; ChannelInterface forwards every game call to one
 * instance. Most calls report back through an IDispatcherCb. The hooks onPause, onRestart and
 * onStop, and onActivityResult, return nothing.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel as ChannelInterface runs it.
 */
public interface ChannelAPI {
    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    /**
     * Returns whether the game server's login response counts as accepted.
     */
    boolean onLoginRsp(String loginRsp);

    void logout(Activity activity, IDispatcherCb cb);

    void switchAccount(Activity activity, IDispatcherCb cb);

    void buy(Activity activity, String orderId, String gameUserId, String gameUserName, String gameRoleId,
             String gameRoleName, String gameRoleLevel, String extraInfo, int productCnt, int realMoneyCost,
             String callbackUri, IDispatcherCb cb);

    void exit(Activity activity, IDispatcherCb cb);

    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
