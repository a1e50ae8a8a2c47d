/*
 * Checks that the app, once created, records uncaught exceptions and then passes them to the
 * handler that was installed before it. It also checks that an ad provider's reportError records
 * its error the same way.
 */
package unnamed;

import static org.junit.Assert.*;

import com.brinedor.musicplayer.MusicPlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void appStartRecordsCrashesAndHandsThemOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // Installed before onCreate so the app's handler has this one to hand the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            ((MusicPlayerApp) RuntimeEnvironment.getApplication()).onCreate();
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, AppConfig.lastReported);
            assertSame(crash, handedOn[0]);
        } finally {
            // Restores the JVM-wide handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void adProviderReportErrorIsRecorded() {
        Exception error = new IllegalStateException("ad failed");
        new AdProvider() { }.reportError(error);
        assertSame(error, AppConfig.lastReported);
    }
}
