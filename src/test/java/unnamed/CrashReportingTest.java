package unnamed;

import static org.junit.Assert.*;

import com.brinedor.musicplayer.MusicPlayerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    @Test
    public void appStartRecordsCrashesAndHandsThemOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            ((MusicPlayerApp) RuntimeEnvironment.getApplication()).onCreate();
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, AppConfig.lastReported);
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
        } finally {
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
