package unnamed;

import android.util.Log;

/** Crash-reporting settings handed to {@link CrashReporter}; records the exceptions reported to it. */
public class AppConfig {

    private static final String TAG = "AppConfig";

    /** The last exception reported, caught or uncaught. */
    static volatile Throwable lastReported;

    /** Records a caught exception: logs it and keeps it as the last one reported. */
    public static void reportException(Throwable e) {
        Log.e(TAG, "reported exception", e);
        // Only the latest is kept; each report replaces the one before.
        lastReported = e;
    }
}
