/*
 * Shared helpers for tests that run the real ad SDK. One sets or clears an HTTP and HTTPS proxy,
 * and one polls a condition while running main-looper tasks. The rest read Robolectric's log, its
 * queue of started activities and the texts of views.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** The real Facebook SDK, kept off the network: offline() sends it to a closed localhost port. */
public class AdTestEnv {

    public static Application offline() {
        proxy("localhost", "9");
        Application app = RuntimeEnvironment.getApplication();
        // Makes binding to the advertising-ID service fail under Robolectric, so that lookup ends
        // at once.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return app;
    }

    public static void proxy(String host, String port) {
        // Sets both the http. and https. properties, or clears them when host is null, in which
        // case port is ignored.
        for (String p : new String[]{"http.", "https."}) {
            if (host == null) System.clearProperty(p + "proxyHost"); else System.setProperty(p + "proxyHost", host);
            if (host == null) System.clearProperty(p + "proxyPort"); else System.setProperty(p + "proxyPort", port);
        }
    }

    /** Runs main-looper tasks (its clock stays) until the SDK's or a Timer's thread has answered. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 600 rounds of 50 ms, about 30 s, stopping as soon as the condition holds.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.call());
    }

    public static int logs(String tag, String part) {
        int n = 0;
        // Counts the log lines under the tag whose message contains part.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(part)) n++;
        return n;
    }

    public static String opened() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the next started activity off Robolectric's queue; null when none was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    public static String text(Activity a, int... ids) {
        String s = "";
        // Joins the texts with "|", e.g. views showing "A" and "B" give "A|B"; each id must name a
        // TextView.
        for (int id : ids) s += (s.isEmpty() ? "" : "|") + ((TextView) a.findViewById(id)).getText();
        return s;
    }
}
