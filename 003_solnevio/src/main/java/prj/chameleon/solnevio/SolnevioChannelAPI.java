/*
 * Adapts a channel SDK to the single-SDK channel interface, turning each SDK callback into an
 * IDispatcherCb.onFinished call with a numeric code and optional JSON. initCfg has to run first,
 * because init, login, buy, logout and exit each build a new PJApi from the app id and key held in
 * mCfg. A successful login fills mUserInfo, which getUid, getToken and isLogined read. buy writes
 * role details into that same object, and logout and exit later pass them to the SDK's exit
 * dialog.
 */
package prj.chameleon.solnevio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solnevio.sdk.CallbackListener;
import com.solnevio.sdk.ExitInterface;
import com.solnevio.sdk.PJApi;
import com.solnevio.sdk.PJError;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.Constants;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;

public class SolnevioChannelAPI extends SingleSDKChannelAPI.SingleSDK {
	/**
	 * Login state for the current user. An instance is created only inside the login success
	 * callback, so null means not logged in.
	 */
	private static class UserInfo {
		/** 用户id **/
		public String mUserId;
		public String mUserSession;
		public String serverID;
		public String roleName;
		public String restMoney;
		public String extraInfo;
		public String roleLevel;

	}

	
	private static class Cfg{
		public String mAppID;
		public String mAppKey;
		public int mScreenOrientation;
	}
	
	/**
	 * Stays null until initCfg runs; every SDK-facing method reads mAppID and mAppKey from it
	 * without a null check.
	 */
	private Cfg mCfg;
	private UserInfo mUserInfo;
	@SuppressWarnings("unused")
	private IAccountActionListener mAccountListener;
	
	/**
	 * Overwritten with a fresh instance by each SDK-facing method, so no method relies on the
	 * instance an earlier call created.
	 */
	private PJApi pjApi;
	
	@Override
	public void charge(Activity act, String orderId, String gameUserId, String gameUserName,
			String gameRoleId, String gameRoleName, String extraInfo, int gameCoinRatio,
			int realMoneyCost, boolean exchange, String callbackUri, IDispatcherCb cb) {
		// Forwards to buy with a product count of 1, passing gameRoleName as both the subject and
		// the role level; gameCoinRatio and exchange are not forwarded.
		buy(act, orderId, gameUserId, gameUserName, gameRoleId, gameRoleName, gameRoleName, extraInfo, 1, realMoneyCost, callbackUri, cb);
	}
	
	@Override
	public void buy(final Activity act, String orderId, String gameUserId, String gameUserName,
			String gameRoleId, String gameRoleName, String gameRoleLevel, String extraInfo,
			int productCnt, int realMoneyCost, String callbackUri, final IDispatcherCb cb) {
		// Role details are recorded only after a login. gameUserName is stored as the role name
		// and gameRoleId as the server id, the same mapping the bundle below uses.
		if (mUserInfo != null) {
			mUserInfo.roleName = gameUserName;
			mUserInfo.serverID = gameRoleId;
			mUserInfo.roleLevel = gameRoleLevel;
		}
		Bundle params = new Bundle();
		params.putString("subject", gameRoleName); // 商品名称
		// The SDK receives realMoneyCost divided by 100, so 650 is sent as 6.5.
		float price = realMoneyCost;
		// Dividing a float keeps the fraction: 650 becomes 6.5, where integer division would give 6.
		params.putFloat("price", price / 100); // 交易金额
		params.putString("ext", orderId); // 扩展字段（订单号）
		params.putString("remark", extraInfo); //支付的备注
		params.putString("serverName", gameRoleId); // 服务器名
		params.putString("roleName", gameUserName); // 角色名
		// Integer.valueOf throws NumberFormatException when appId is null or not a decimal
		// integer, before any payment UI opens.
		pjApi =  PJApi.newInstance(act, Integer.valueOf(mCfg.mAppID), mCfg.mAppKey, false, true);
		// Each outcome reports exactly one code: success gives 0, cancel gives 12, a payment or
		// open error gives 11, and an internal SDK error gives -1.
		pjApi.openPayActivity(params, new CallbackListener(act) {
		    public void onPaymentSuccess(String paymentMsg) {
		        super.onPaymentSuccess(paymentMsg);
		        Log.d(Constants.TAG, "solnevio pay success: " + paymentMsg);
		        cb.onFinished(0, null);
		    }

		    public void onPaymentCancel(Bundle _out) {
		        super.onPaymentCancel(_out);
		        Log.d(Constants.TAG, "solnevio pay cancel: " + _out);
		        cb.onFinished(12, null);
		    }

		    public void onPaymentError(PJError e, String msg) {
		        super.onPaymentError(e, msg);
		        Log.d(Constants.TAG, "solnevio pay error: " + msg);
		        cb.onFinished(11, null);
		    }

		    public void onOpenError(PJError e) {
		        super.onOpenError(e);
		        Log.d(Constants.TAG, "solnevio pay open error: " + e);
		        cb.onFinished(11, null);
		    }

		    public void onError(Throwable e) {
		        super.onError(e);
		        e.printStackTrace();
		        Log.e(Constants.TAG, "solnevio sdk internal error" + e.getMessage());
		        cb.onFinished(-1, null);
		    }
		});
	}
	
	@Override
	public void initCfg(Bundle cfg) {
		Log.d(Constants.TAG, "solnevio initCfg, cfg=" + cfg);
		mCfg = new Cfg();
		// Bundle.getString returns null for a missing key; a missing appId surfaces only later,
		// when Integer.valueOf parses it.
		mCfg.mAppID = cfg.getString("appId");
		mCfg.mAppKey = cfg.getString("appKey");
		Log.d(Constants.TAG, "appID: " + mCfg.mAppID);
		Log.d(Constants.TAG, "appKey: " + mCfg.mAppKey);
		// The landscape flag is read only for this log line and is never stored in mCfg.
		Log.d(Constants.TAG, "landscape: " + cfg.getBoolean("landscape"));	//没用
	}

	@Override
	public void init(final Activity act, boolean isDebug, final IDispatcherCb cb) {
		Log.d(Constants.TAG, "solnevio init");
		// Success is reported on the UI thread right after the instance is built, whatever the
		// SDK's state; unlike the other methods, this one tolerates a null cb.
		pjApi =  PJApi.newInstance(act, Integer.valueOf(mCfg.mAppID), mCfg.mAppKey, false, true);
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(Constants.TAG, "solnevio init callback runnable,  runOnUiThread");
				if(cb != null) {
					cb.onFinished(0, null);
				}
			}
		});
	}

	@Override
	public void login(final Activity act, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
		Log.d(Constants.TAG, "solnevio login");
		// A null activity is only logged; execution continues and passes it to the SDK.
		if(act == null) {
			Log.e(Constants.TAG, "solnevio login, ativity is null");
		}
		pjApi =  PJApi.newInstance(act, Integer.valueOf(mCfg.mAppID), mCfg.mAppKey, false, true);		
		pjApi.openLoginDialog(new CallbackListener(act) {
		    public void onLoginSuccess(Bundle data) {
		        super.onLoginSuccess(data);
		        Log.d(Constants.TAG, "solnevio success: " + data);
		        // 显示用户中心的悬浮球
		        PJApi.showFloat(act);
		        try {
		        	// If anything below throws, mUserInfo is reset to null so isLogined stays
		        	// false and getUid returns an empty string.
		        	mUserInfo = new UserInfo();
		        	mUserInfo.mUserId = data.getString("com.solnevio.sdk.UID");
		        	mUserInfo.mUserSession = data.getString("com.solnevio.sdk.TOKEN");
		        	// The whole SDK result bundle, as a string, travels as the extra field of the
		        	// login response.
		        	JSONObject loginInfo = JsonMaker.makeLoginResponse(mUserInfo.mUserId, mUserInfo.mUserSession, mChannel, false, data.toString());
		        	cb.onFinished(0, loginInfo);
		        } catch(Exception e) {
		        	mUserInfo = null;
		        	e.printStackTrace();
		        	Log.e(Constants.TAG, "solnevio onLoginSuccess, but throw Exception: " + e.getMessage());
		        	cb.onFinished(-1, null);
		        }
		    }

		    public void onLoginError(PJError e) {
		        super.onLoginError(e);
		        Log.d(Constants.TAG, "solnevio error: " + e);
		        // Login errors report 4, which is distinct from the -1 used for internal SDK
		        // errors.
		        cb.onFinished(4, null);
		    }

		    public void onError(Throwable e) {
		        super.onError(e);
		        e.printStackTrace();
		        Log.d(Constants.TAG, "solnevio openLoginDialog, onError " + e.getMessage());
		        cb.onFinished(-1, null);
		    }
		});

	}



	@Override
	public void logout(final Activity act, final IDispatcherCb cb) {
		// No SDK logout call is used. The exit dialog opens with its first argument set to true
		// (exit passes false), and confirming it reports code 30 with a JSON payload and then ends
		// the process.
		Log.d(Constants.TAG,"solnevio 没有注销接口, 直接调用pjApi.onExitAp，弹出对话框");
		Bundle params = new Bundle();
		// Without a login all three role values are null; the keys match the ones exit sends.
		params.putString("roleName", mUserInfo != null ? mUserInfo.roleName : null); // 角色名
		params.putString("roleLever", mUserInfo != null ? mUserInfo.roleLevel : null); // 角色等级
		params.putString("roleServer", mUserInfo != null ? mUserInfo.serverID : null); // 角色服务器
		params.putString("roleMoney", null); // 角色余额
		params.putString("extra", ""); // 预留扩展数据

		pjApi =  PJApi.newInstance(act, Integer.valueOf(mCfg.mAppID), mCfg.mAppKey, false, true);
		if(pjApi!=null)
		{
			pjApi.onExitApp(true, params, new ExitInterface(){
				@Override
				public void onExit() {
					Log.d(Constants.TAG,"logout solnevio exit");
					try {
						JSONObject cbJSon = new JSONObject();
						cbJSon.put("msg", "退出游戏");
						cbJSon.put("content", 32);
						cbJSon.put("extra", "");
						cb.onFinished(30, cbJSon);
						// cb.onFinished runs before the process is killed, so only work it
						// completes synchronously takes effect.
						int myPid = android.os.Process.myPid(); 
						if (myPid != 0) {
							Log.d(Constants.TAG,"solnevio killProcess, pid= " + myPid); 
							android.os.Process.killProcess(myPid);
						}
					} catch(JSONException e) {
						e.printStackTrace();
						Log.e(Constants.TAG, "solnevio  " + e.getMessage());
						cb.onFinished(-1, null);
					}

				}
			});
		}
	}

	@Override
	public void antiAddiction(Activity activity, final IDispatcherCb cb) {
		// No SDK call is made: this always answers on the UI thread with flag 2 and code 0.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject ret = new JSONObject();
				try {
					ret.put("flag", 2);
					cb.onFinished(0, ret);
				} catch (JSONException e) {
					cb.onFinished(-1, null);
				}
			}
		});
	}
	
	@Override
	public String getUid() {
		Log.d(Constants.TAG, "solnevio getUid");
		// An empty string, not null, is returned before a login; getToken follows the same rule.
		if(mUserInfo == null) {
			return "";
		}
		
		return mUserInfo.mUserId;
	}
	
	@Override
	public String getToken() {
		Log.d(Constants.TAG, "solnevio getToken");
		if(mUserInfo == null) {
			return "";
		}
		
		return mUserInfo.mUserSession;
	}
	
	@Override
	public boolean isLogined() {
		// True only once the login success callback has parsed the UID and token without an
		// exception.
		return mUserInfo != null;
	}
	
	@Override
	public void exit(final Activity act, final IDispatcherCb cb) {
		Log.d(Constants.TAG, "solnevio exit");
		Bundle params = new Bundle();
		// 未登录时没有角色信息
		params.putString("roleName", mUserInfo != null ? mUserInfo.roleName : null); // 角色名
		params.putString("roleLever", mUserInfo != null ? mUserInfo.roleLevel : null); // 角色等级
		params.putString("roleServer", mUserInfo != null ? mUserInfo.serverID : null); // 角色服务器
		params.putString("roleMoney", null); // 角色余额
		params.putString("extra", ""); // 预留扩展数据

		pjApi =  PJApi.newInstance(act, Integer.valueOf(mCfg.mAppID), mCfg.mAppKey, false, true);
		if(pjApi!=null)
		{
			// Confirming this dialog kills the process directly and never calls cb.
			pjApi.onExitApp(false, params, new ExitInterface(){
				public void onExit() {
					Log.d(Constants.TAG, "solnevio exit");
					System.out.println("i'm on Exit");
					int myPid = android.os.Process.myPid(); 
					if (myPid != 0) {
						android.os.Process.killProcess(myPid);
					}
				}
			});
		}
	}

	
	@Override
	public void onResume(Activity act, IDispatcherCb cb) {
		Log.d(Constants.TAG, "solnevio onResume");
		// Forwards the lifecycle event to the push library and always reports 0, so cb must not be
		// null.
		JPushInterface.onResume(act);
		cb.onFinished(0, null);
	}
		
	@Override
	public void onPause(Activity act) {
		Log.d(Constants.TAG, "solnevio onPause");
		// Only the push library is told about the pause; no callback is involved.
		JPushInterface.onPause(act);
		Log.d(Constants.TAG, "solnevio onPause");
	}	  
}
