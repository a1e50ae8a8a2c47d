/*
 * Puts a logging step in front of the process's existing default uncaught-exception handler. init
 * captures the current handler, installs a wrapper that logs the package and thread name and
 * reports the throwable through AppConfig, then forwards the crash to the captured handler.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

/** Records uncaught exceptions, then hands them on to the handler that was installed before. */
public class CrashReporter {

    public static void init(final Application application, AppConfig config) {
        // Read before replacing it so each crash still reaches the earlier handler; calling init
        // twice would chain two wrappers and report every crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReporter", "crash in " + application.getPackageName()
                        + " on thread " + thread.getName());
                AppConfig.reportException(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
