/*
 * Checks under Robolectric that BGService, started when the app starts, shows a local push once
 * the stored first run lies at least 1440 minutes back. The push uses the bundled text, unless
 * online_strategy.json in the external files directory is enabled and readable, in which case its
 * pushContent is used. setFirstRun moves the "first_run_time" preference back so that a push is
 * due or not. Each pass goes through runPass, which finds the service's worker thread by a
 * sleepMinutes frame on its stack, then stops it.
 */
package com.brinedor.autowakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zallalor.timber.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import unnamed.LocalPushConfigUtil;

@RunWith(RobolectricTestRunner.class)
public class BGServiceTest {
    private static final String BUNDLED = "Your songs are waiting. Tap to play your music.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartShowsDueBundledPush() throws Exception {
        // Keeps the last started intent that names BGService, so that the pass runs with the same
        // intent the app start used.
        Intent started = null; // app start started BGService
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (BGService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // 1441 minutes is one minute past the interval, so a push is due; notDuePushWaits uses
        // 1439, one minute short, and expects no notification.
        setFirstRun(1441); // the bundled push comes every 1440 minutes

        Notification n = runPass(started);
        assertEquals("Music", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(BUNDLED, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("LocalPush", false));
        // shown: the interval counts again from now
        assertEquals(1440, LocalPushConfigUtil.loadLocalConfig(app, "localpush/localPush.json").intervalMinutes);
        // The pass is expected to log an analytics event under the EventManager tag whose message
        // begins with "localpush"; the |= keeps true once any line matches.
        boolean posted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventManager")) {
            posted |= item.msg.startsWith("localpush");
        }
        assertTrue(posted);
        // destroying the service starts it again
        assertEquals(BGService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlineFileWinsOnlyWhenEnabledAndReadable() throws Exception {
        setFirstRun(1441);
        File online = new File(app.getExternalFilesDir(null), "online_strategy.json");
        // Three cases in turn: a disabled file leaves the bundled text, an enabled one with
        // interval 0 shows its own content, and a non-numeric interval makes the pass show
        // nothing.
        write(online, "{\"enabled\": false, \"interval\": 0, \"pushContent\": \"Online\"}");
        assertEquals(BUNDLED, text(runPass(null)));
        write(online, "{\"enabled\": true, \"interval\": 0, \"pushContent\": \"Online\"}");
        assertEquals("Online", text(runPass(null)));
        write(online, "{\"enabled\": true, \"interval\": \"soon\"}");
        assertNull(runPass(null));
    }

    @Test
    public void notDuePushWaits() throws Exception {
        setFirstRun(1439);
        assertNull(runPass(null));
    }

    private void setFirstRun(long minutesAgo) {
        // 60000 turns minutes into milliseconds, so 1441 puts the first run 86,460,000 ms before
        // now; commit writes the value before the service is created.
        app.getSharedPreferences("local_push", Context.MODE_PRIVATE).edit()
                .putLong("first_run_time", System.currentTimeMillis() - minutesAgo * 60000).commit();
    }

    private static void write(File file, String json) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(json);
        w.close();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Creates the service, waits (at most 20 s) until its thread made one pass and sleeps, then
     * destroys the service and wakes the thread so it ends. Returns the shown notification or null.
     */
    private Notification runPass(Intent intent) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications means getNotification(0) at the end returns only what
        // this pass posted under id 0, or null.
        nm.cancelAll();
        ServiceController<BGService> controller = Robolectric.buildService(BGService.class, intent).create();
        Thread thread = null;
        // 400 tries 50 ms apart give the 20 s limit; a thread sleeping in sleepMinutes is taken as
        // the service having finished its pass.
        for (int i = 0; i < 400 && thread == null; i++) {
            Thread.sleep(50);
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement f : e.getValue()) {
                    if ("sleepMinutes".equals(f.getMethodName())) {
                        thread = e.getKey();
                    }
                }
            }
        }
        assertNotNull("no pass", thread);
        // The service is destroyed first and the thread woken after, so the thread sees the
        // service gone; join waits up to 5 s so the next pass does not overlap it.
        controller.destroy();
        thread.interrupt();
        thread.join(5000);
        return shadowOf(nm).getNotification(0);
    }
}
