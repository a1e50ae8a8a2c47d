package unnamed;

import android.preference.PreferenceManager;

import com.brinedor.musicplayer.MusicPlayerApp;
import com.brinedor.musicplayer.R;

/**
 * Writes app settings into the default shared preferences of the application context.
 */
public class PreferenceUtils {

    public static void setNotificationEnabled(boolean enabled) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(MusicPlayerApp.appContext).edit()
                .putBoolean("notification_enabled", enabled).apply();
    }

    /** Stores the defaults of the settings screen for every key not set yet. */
    public static void applyDefaults() {
        // With readAgain false this runs only once per app data; stored values are never
        // overwritten by the defaults.
        PreferenceManager.setDefaultValues(MusicPlayerApp.appContext, R.xml.preferences, false);
    }

    public static void setShuffleEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(MusicPlayerApp.appContext).edit()
                .putBoolean("shuffle_enabled", enabled).apply();
    }
}
