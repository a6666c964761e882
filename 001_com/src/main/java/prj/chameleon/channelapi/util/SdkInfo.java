/*
 * Static SDK info holder: initSdk stores the context that most other methods read, so it must be
 * called first. Eight getters each read one key from the app's manifest meta-data through the
 * package manager on every call, and they differ in how a missing or non-string value comes back.
 * The rest report device data: a derived device UUID, the IMEI, the first non-loopback IP address,
 * the Android release and API level, and the display rotation.
 */
package prj.chameleon.channelapi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class SdkInfo {

    /**
     * Set only by initSdk and null until then; methods that use it without a null check then fail
     * with a NullPointerException.
     */
    private static Context context = null;

    public static final String VERSION = "V_1.1.11.10";


    /**
     * Manifest meta-data key names; checkXMLConfig checks all eight, and the getters read one
     * each.
     */
    private static final String XML_JH_APP_ID = "JH_APPID";
    private static final String XML_JH_APP_KEY = "JH_APPKEY";
    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    private static final String XML_GAME_ID = "GAME_ID";
    private static final String XML_PAY_SIGN = "PAY_SIGN";
    private static final String XML_JH_STATICSTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_JH_SIGN = "JH_SIGN";
    private static final String XML_JH_SIGNUP_SIGN = "JH_SIGNUP_SIGN";

    private static final String TAG = "CHAMELEON_SDK_INFO";
    private static final String CHANNEL_URL = "http://oauth.channel-sdk.example/oauth/getChannel";
    private static final String SDK_SHARE = "sdk_info";
    private static String realPriveVia;
    private static boolean hasChannel = false;

    public static final String IMEI = "imei";
    public static final String IP_ADDRESS = "ip_addr";
    public static final String JH_APP_ID = "jh_app_id";
    public static final String ANDROID_VERSION = "android_version";
    public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
    public static final String SDK_VERSION = "sdk_version";
    public static final String JH_CHANNEL = "jh_channel";
    public static final String GAME_ID = "game_id";
    public static final String DEVICE_ID = "device_id";
    public static final String JH_STATICSTICS_ID = "jh_statistics_id";
    public static final String JH_SIGN = "jh_sign";

    protected static final String TIME = "time";

    public static void initSdk(Context context) {
        Log.d(TAG, "init chameleon sdk");
        // A null context ends the whole process with exit status 0, so nothing after this runs.
        if (context == null) {
            Log.e(TAG, "context is null");
            System.exit(0);
        }
        // Stored before the app-id log line below, because getJHAppId reads this field and would
        // otherwise log an error and return null.
        SdkInfo.context = context;
        Log.d(TAG, "version: " + VERSION);
        Log.d(TAG, "jh_app_id: " + getJHAppId());

        // Only logs missing keys; init proceeds even when some are absent.
        checkXMLConfig();

    }

    private static void checkXMLConfig() {
        String[] keys = {XML_JH_APP_ID, XML_JH_APP_KEY, XML_JH_CHANNEL, XML_GAME_ID, XML_PAY_SIGN,
                XML_JH_STATICSTICS_ID, XML_JH_SIGN, XML_JH_SIGNUP_SIGN};
        try {
            // metaData is null when the application declares no meta-data at all, and the loop
            // then reports every key as missing.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String key : keys) {
                if (metaData == null || !metaData.containsKey(key)) {
                    Log.e(TAG, "manifest meta-data missing: " + key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "cannot read the manifest meta-data: " + e);
        }
    }

    public static Context getCommonContext() {
        return context;
    }

    public static String getUserId()
    {
    	return "";
    }

    public static String getPriveVia() {
        String result = null;
        try {
            Object obj = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .get(XML_JH_CHANNEL);
            // A missing channel key yields the text "unset" rather than null.
            result = (obj == null ? "unset" : obj.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getGameId() {
        String result = null;
        try {
            if (context == null) {
                Log.e(TAG, "context is null");
                return null;
            }
            Object obj = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .get(XML_GAME_ID);
            // String.valueOf keeps numeric meta-data usable, since a value such as 12345 is stored
            // as an Integer, but a missing key becomes the four-letter text "null", not a null
            // reference.
            result = String.valueOf(obj);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPaySign() {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getString returns null when the key is missing or its value is not a String, such as
            // a purely numeric manifest value stored as an Integer.
            result = appInfo.metaData.getString(XML_PAY_SIGN);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJHAppId() {
        String result = null;
        try {
            if (context == null) {
                Log.e(TAG, "context is null");
                return null;
            }
            Object obj = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .get(XML_JH_APP_ID);
            // As in getGameId, an Integer value becomes its digits and a missing key becomes the
            // text "null".
            result = String.valueOf(obj);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJHAppKey() {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            result = appInfo.metaData.getString(XML_JH_APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStatisticsId() {
        String result = null;
        try {
            result = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getString(XML_JH_STATICSTICS_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 得到设备号
     */
    @SuppressLint("NewApi")
    public static Object getDeviceID() {
        // getDeviceId and getSimSerialNumber need the phone-state permission; without it they
        // throw a SecurityException, which is not caught here.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null id into the text "null", so the hashCode calls below
        // never see a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Packs three 32-bit hashes into 128 bits. androidId's hash, sign-extended, fills the high
        // half; tmDevice's hash fills the top of the low half and tmSerial's hash its bottom. The
        // 0xffffffffL mask stops a negative serial hash such as -1 from sign-extending to all ones
        // and wiping out the device hash in the OR.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        // The UUID depends only on the three strings, so it stays the same across calls as long as
        // they do.
        return deviceUuid.toString();
    }

    /*
     * 获得IMEI
     */
    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the device has no id available.
        return telephonyManager.getDeviceId();
    }

    /*
     * 获得IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in the order the platform lists interfaces
            // and addresses, which may be an IPv6 address. If none is found, or any exception
            // occurs, the result is null.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    /**
     * 获得android sdk版本等级
     */
    @SuppressLint("NewApi")
    public static int getAndroidSDKInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获得android版本
     */
    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getJHSign() {
        String res = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Using get plus toString accepts numeric as well as string values. The key must be
            // present, since a null from get makes toString throw a NullPointerException that
            // escapes the method.
            res = appInfo.metaData.get(XML_JH_SIGN).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getJHSignUpSign() {
        String res = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Same handling as getJHSign, for the signup key.
            res = appInfo.metaData.get(XML_JH_SIGNUP_SIGN).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getRotation() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Returns one of the Surface rotation constants, 0 to 3, counting quarter turns of the
        // default display from its natural orientation.
        return display.getRotation();
    }

}
