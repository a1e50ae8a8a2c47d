/*
 * Starts the settings, search and now-playing activities with explicit intents. The system
 * audio-effects panel is opened with an implicit intent that carries the player's audio session
 * and this package's name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.activities.NowPlayingActivity;
import com.zallalor.timber.activities.SearchActivity;
import com.zallalor.timber.activities.SettingsActivity;

/**
 * Opens the app's secondary screens and the system equalizer.
 */
public class NavigationUtils {

    /** The system effects panel, bound to the player's audio session. */
    public static void navigateToEqualizer(Activity context) {
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // FileOpener returns 0 while no service is bound, so in that case the panel receives
        // session 0 instead of the player's session.
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, FileOpener.getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        // An implicit intent: if no installed app handles the panel action, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }

    public static void navigateToSettings(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    public static void navigateToSearch(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void navigateToNowplaying(Activity context, boolean withAnimations) {
        context.startActivity(new Intent(context, NowPlayingActivity.class));
        // Called right after startActivity so that the named animations replace the default ones
        // for this transition only.
        if (withAnimations)
            context.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
    }
}
