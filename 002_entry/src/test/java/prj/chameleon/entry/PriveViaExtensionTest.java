/*
 * Robolectric tests that drive the extension through the stubbed AIR wrapper and context. start
 * gives each test a fresh activity, a new context and a STARTED announcement, and stop undoes the
 * shared state: it disposes the context, turns test payment off and clears the account property.
 * Most tests run extension functions by name through call and check the parsed status events or
 * the captured log. The last three tests skip the extension and call SolnevioChannelAPI directly,
 * collecting its callbacks in results.
 */
package prj.chameleon.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.privevia.ane.PriveViaExtension;
import com.solnevio.sdk.PJApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import prj.chameleon.channelapi.ChannelAPI;
import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.Constants;
import prj.chameleon.solnevio.SolnevioChannelAPI;

/** The extension as the AIR runtime drives it, with the channel that Instantializer makes. */
@RunWith(RobolectricTestRunner.class)
public class PriveViaExtensionTest {
    /**
     * Given to ShadowProcess before a call that should end the process, so wasKilled can confirm
     * that Process.killProcess was asked for this pid.
     */
    private static final int PID = 4242;
    /**
     * The stub hands out one shared instance, so a context's listeners stay on it until dispose;
     * that is why stop disposes before the next test adds another context.
     */
    private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
    private Activity activity;
    private FREContext context;

    @Before
    public void start() {
        // Login reads this at call time, not at start. failedSignInSendsNoEvent clears it after
        // start and gets no event, and the switch test changes it to bob.
        System.setProperty("solnevio.account", "alice");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper.setActivity(activity);
        context = new PriveViaExtension().createContext("");
        // Announced after createContext so the context's listeners hear it;
        // startedInitialisesTheConfiguredChannel checks the init logs this step produces.
        wrapper.announceState(ActivityState.STARTED);
    }

    @After
    public void stop() {
        // Disposing first takes the listeners off the shared wrapper. Test payment is reset
        // because chargePaysThroughBuyWhenBillingPays turns it on.
        context.dispose();
        PJApi.setTestPayment(false);
        System.clearProperty("solnevio.account");
    }

    /**
     * Wraps each string in an FREObject, runs the named function, then drains the context's queue
     * and parses each event as JSON, oldest first. takeStatusEvents empties the queue, so the list
     * holds only this call's events. An unknown name makes get return null and the call throw
     * NullPointerException.
     */
    private List<JSONObject> call(String function, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = new FREObject(args[i]);
        }
        context.getFunctions().get(function).call(context, objects);
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (String event : context.takeStatusEvents()) {
            events.add(new JSONObject(event));
        }
        return events;
    }

    /**
     * True when any message logged under exactly this tag contains the text; a tag with no logs
     * gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contextNamesTheSixFunctions() {
        // Set equality, so a missing name and an extra name both fail.
        assertEquals(new HashSet<String>(Arrays.asList("junhai_channel_login", "junhai_channel_login_rsp",
                "junhai_channel_switch", "junhai_channel_pay", "junhai_channel_logout", "junhai_channel_exit")),
                context.getFunctions().keySet());
    }

    @Test
    public void startedInitialisesTheConfiguredChannel() {
        assertTrue(logged(Constants.TAG, "appID: 10000"));
        assertTrue(logged(">>>", "PriveVia init result:0"));
    }

    @Test
    public void activityStatesAndResultsReachTheChannel() {
        // Four states, then an activity result with request code 1, RESULT_OK and no intent. Only
        // the push client's session reports are checked; the result just has to pass without an
        // exception.
        for (ActivityState state : new ActivityState[] {ActivityState.RESTARTED, ActivityState.RESUMED,
                ActivityState.PAUSED, ActivityState.STOPPED}) {
            wrapper.announceState(state);
        }
        wrapper.announceActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(logged("JPush", "session report: resume"));
        assertTrue(logged("JPush", "session report: pause"));
    }

    @Test
    public void destroyedRunsTheExitDialogAndEndsTheProcess() {
        ShadowProcess.setPid(PID);
        wrapper.announceState(ActivityState.DESTROYED);
        assertTrue(ShadowProcess.wasKilled(PID));
    }

    @Test
    public void disposeLeavesTheActivityListeners() {
        // The context is disposed here and again in stop, so a second dispose must not throw.
        context.dispose();
        wrapper.announceState(ActivityState.RESUMED);
        assertFalse(logged(">>>", "PriveViaSDK RESUMED"));
    }

    @Test
    public void loginSendsTheSignedInAccount() throws Exception {
        // Exactly one Login event with code 0; its data carries uid alice from the property,
        // channel "3" and a non-empty token.
        List<JSONObject> events = call("junhai_channel_login");
        assertEquals(1, events.size());
        assertEquals("Login", events.get(0).getString("callbackType"));
        assertEquals(0, events.get(0).getInt("code"));
        JSONObject data = events.get(0).getJSONObject("data");
        assertEquals("alice", data.getString("uid"));
        assertEquals("3", data.getString("channel"));
        assertFalse(data.getString("token").isEmpty());
    }

    @Test
    public void failedSignInSendsNoEvent() throws Exception {
        // Cleared after start, so sign-in fails at call time and no event is queued at all, not
        // even an error event.
        System.clearProperty("solnevio.account");
        assertTrue(call("junhai_channel_login").isEmpty());
    }

    @Test
    public void loginRspHandsTheServersVerdictToTheChannel() throws Exception {
        // get(0) throws if login queued nothing. The check is that the log under Constants.TAG
        // holds the same uid and token that the login event gave.
        String token = call("junhai_channel_login").get(0).getJSONObject("data").getString("token");
        call("junhai_channel_login_rsp", "alice");
        assertTrue(logged(Constants.TAG, "\"uid\":\"alice\",\"token\":\"" + token + "\""));
    }

    @Test
    public void onLoginRspAcceptsCodeZeroOnly() {
        assertTrue(ChannelInterface.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"alice\"}}"));
        assertFalse(ChannelInterface.onLoginRsp("{\"code\":1}"));
        // Text that is not JSON must give false rather than throw.
        assertFalse(ChannelInterface.onLoginRsp("not json"));
    }

    @Test
    public void switchTellsTheLoginListenerThenSendsTheNewAccount() throws Exception {
        call("junhai_channel_login");
        // Changed after alice signed in, so the switch yields a different account. The events must
        // come as Logout, Login, Switch, with Login and Switch carrying the same uid and token.
        System.setProperty("solnevio.account", "bob");
        List<JSONObject> events = call("junhai_channel_switch");
        assertEquals(3, events.size());
        assertEquals("Logout", events.get(0).getString("callbackType"));
        assertEquals("Login", events.get(1).getString("callbackType"));
        assertEquals("Switch", events.get(2).getString("callbackType"));
        JSONObject login = events.get(1).getJSONObject("data");
        JSONObject switched = events.get(2).getJSONObject("data");
        assertEquals("bob", login.getString("uid"));
        assertEquals("bob", switched.getString("uid"));
        assertEquals(login.getString("token"), switched.getString("token"));
        call("junhai_channel_login_rsp", "bob");
        assertTrue(logged(Constants.TAG, "\"uid\":\"bob\",\"token\":\"" + login.getString("token") + "\""));
    }

    @Test
    public void payLogsTheUnpaidAnswerAndCatchesTooFewArguments() throws Exception {
        call("junhai_channel_login");
        // Eight arguments, with test payment off since stop resets it.
        call("junhai_channel_pay", "600", "order-1", "7", "Hero", "2", "101", "Gems", "extra");
        assertTrue(logged("PriveViaPay", "return Code: 12"));
        // Two arguments must end in a logged error rather than an exception escaping call, or the
        // assertion below would not be reached.
        call("junhai_channel_pay", "600", "order-2");
        assertTrue(logged("PriveViaPay", ">> PriveViaPay Error"));
    }

    @Test
    public void payAndLogoutBeforeSignInReachTheirDialogs() throws Exception {
        call("junhai_channel_pay", "600", "order-1", "7", "Hero", "2", "101", "Gems", "extra");
        assertTrue(logged("PriveViaPay", "return Code: 12"));
        assertEquals("Exit", call("junhai_channel_logout").get(0).getString("callbackType"));
    }

    @Test
    public void logoutSendsExitAndEndsTheProcess() throws Exception {
        call("junhai_channel_login");
        ShadowProcess.setPid(PID);
        List<JSONObject> events = call("junhai_channel_logout");
        assertEquals(1, events.size());
        assertEquals("Exit", events.get(0).getString("callbackType"));
        assertEquals(0, events.get(0).getInt("code"));
        assertTrue(ShadowProcess.wasKilled(PID));
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        ShadowProcess.setPid(PID);
        call("junhai_channel_exit");
        assertTrue(ShadowProcess.wasKilled(PID));
    }

    /** Jobs 13 to 15, on a SolnevioChannelAPI set up as Instantializer sets it up. */
    private final List<Object[]> results = new ArrayList<Object[]>();

    /**
     * Wraps a new SolnevioChannelAPI in Instantializer.ChannelAPIImp, calls init on that wrapper
     * with the test activity, and returns the inner object so tests call it directly.
     */
    private SolnevioChannelAPI initialisedSdk() {
        SolnevioChannelAPI sdk = new SolnevioChannelAPI();
        ChannelAPI api = new Instantializer.ChannelAPIImp(sdk);
        api.init(activity, true, null);
        return sdk;
    }

    private void record(int code, JSONObject data) {
        // Each entry is code, data and whether the callback ran on the main looper's thread. Tests
        // read results right after their call, so the callback must have run before the call
        // returns.
        results.add(new Object[] {code, data, Looper.myLooper() == Looper.getMainLooper()});
    }

    @Test
    public void chargePaysThroughBuyWhenBillingPays() {
        SolnevioChannelAPI sdk = initialisedSdk();
        // Signs in first with a callback that ignores its result; test payment is switched on only
        // afterwards.
        sdk.login(activity, (code, data) -> { }, null);
        PJApi.setTestPayment(true);
        sdk.charge(activity, "order-1", "7", "Hero", "2", "Gems", "extra", 10, 600, false, "", this::record);
        assertEquals(0, results.get(0)[0]);
    }

    @Test
    public void antiAddictionAnswersFlagTwoOnTheUiThread() throws Exception {
        initialisedSdk().antiAddiction(activity, this::record);
        assertEquals(0, results.get(0)[0]);
        assertEquals(2, ((JSONObject) results.get(0)[1]).getInt("flag"));
        assertEquals(true, results.get(0)[2]);
    }

    @Test
    public void accountIsEmptyBeforeSignInAndTheSignedInOneAfter() {
        SolnevioChannelAPI sdk = initialisedSdk();
        // Before sign-in the getters give empty strings, not null.
        assertEquals("", sdk.getUid());
        assertEquals("", sdk.getToken());
        assertFalse(sdk.isLogined());
        sdk.login(activity, this::record, null);
        assertEquals("alice", sdk.getUid());
        assertNotEquals("", sdk.getToken());
        assertTrue(sdk.isLogined());
    }
}
