/*
 * Runs the extension end to end outside a device by letting JUnit and Robolectric host a single
 * test. main passes its first argument on through a system property and exits 0 only when that
 * test passed. run sets up the activity and extension, announces STARTED and RESUMED, makes each
 * call, then announces PAUSED, STOPPED and DESTROYED and disposes the context before the
 * extension. After every announcement and call, report prints whatever new log lines and status
 * events appeared.
 */
package com.privevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.privevia.ane.PriveViaExtension;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the AIR runtime's part, under Robolectric: holds an Activity, loads the extension, announces
 * the activity's states and calls the extension's functions by name. The calls come as one argument,
 * separated by ";", each a function name and its arguments separated by spaces, for example
 * "junhai_channel_login; junhai_channel_login_rsp player1". It prints each status event the extension
 * dispatched and what the extension logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    /**
     * Index of the first ShadowLog entry not yet printed. report advances it so each line is
     * printed once, which relies on the captured log only growing during the run.
     */
    private int logsShown;

    public static void main(String[] args) {
        // The sandbox loads its own copy of this class, so the calls go through a system property.
        System.setProperty("example.args", args.length > 0 ? args[0] : "");
        // Any failure, including the IllegalArgumentException for an unknown name, is printed with
        // its trace and gives exit status 1.
        List<Failure> failures = JUnitCore.runClasses(AirHost.class).getFailures();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() {
        AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        wrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        FREExtension extension = new PriveViaExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        Map<String, FREFunction> functions = context.getFunctions();
        announce(wrapper, context, ActivityState.STARTED, ActivityState.RESUMED);

        // With no argument the property is "", which splits to one empty call that is skipped
        // below; a trailing ";" is skipped the same way.
        for (String call : System.getProperty("example.args").split(";")) {
            // Trimming first keeps leading spaces from yielding an empty first word. For example,
            // " junhai_channel_login_rsp player1" becomes the name plus one FREObject holding
            // "player1".
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            FREFunction function = functions.get(words[0]);
            if (function == null) {
                throw new IllegalArgumentException("no function " + words[0] + "; there are " + functions.keySet());
            }
            FREObject[] args = new FREObject[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = new FREObject(words[i + 1]);
            }
            System.out.println("call " + call.trim());
            function.call(context, args);
            report(context);
        }

        announce(wrapper, context, ActivityState.PAUSED, ActivityState.STOPPED, ActivityState.DESTROYED);
        context.dispose();
        extension.dispose();
    }

    private void announce(AndroidActivityWrapper wrapper, FREContext context, ActivityState... states) {
        for (ActivityState state : states) {
            System.out.println("activity " + state);
            wrapper.announceState(state);
            report(context);
        }
    }

    private void report(FREContext context) {
        // Runs work queued on the main looper first, so logs and events it produces are printed
        // with the step that caused them.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Only the extension's own tags are shown; the push client's "JPush" lines, for
            // example, are skipped.
            if (item.tag.startsWith("PriveVia") || item.tag.equals(">>>")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        // takeStatusEvents empties the queue, so each event is printed once.
        for (String event : context.takeStatusEvents()) {
            System.out.println("  status event: " + event);
        }
    }
}
