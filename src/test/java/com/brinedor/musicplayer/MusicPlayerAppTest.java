/*
 * Checks what the application's onCreate does at start: it starts the playback service, stores
 * false defaults for notifications and shuffle, and creates four theme presets. It then checks
 * that a second onCreate keeps a stored accent colour and the existing disk cache but resets
 * shuffle and creates a player. Last, it checks that onTerminate releases the player.
 */
package com.brinedor.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlaybackService;
import unnamed.PlayerManager;
import unnamed.ThemeColors;
import unnamed.ThemePreferences;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerAppTest {

    /**
     * The application instance Robolectric created from the manifest, with onCreate already run
     * once.
     */
    private final MusicPlayerApp app = (MusicPlayerApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startWritesDefaultsAndPresetsAndStartsPlayback() {
        // Robolectric has started the app from the manifest.
        boolean playback = false;
        // Drains every started-service intent and records whether any one targets PlaybackService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            playback |= i.getComponent().getClassName().equals(PlaybackService.class.getName());
        assertTrue(playback);
        // The default passed here is true, so the assertion passes only if false was stored.
        assertFalse(prefs.getBoolean("notification_enabled", true));
        assertFalse(prefs.getBoolean("shuffle_enabled", true));
        // Each of the four theme keys must have a stored preset.
        for (String key : new String[]{"light_theme", "dark_theme", "light_theme_notoolbar", "dark_theme_notoolbar"})
            assertTrue(key, ThemePreferences.edit(app, key).exists());
    }

    @Test
    public void restartKeepsStoredPresetAndLoaderAndTerminateReleasesPlayer() {
        // The loader is process-wide: clear what earlier tests left, so the player comes with it.
        ImageLoader.getInstance().destroy();
        // The player is released so the next onCreate must create one.
        if (PlayerManager.getInstance() != null) PlayerManager.getInstance().release();
        // A non-default accent is stored for the dark theme, so the test can check that onCreate
        // leaves an existing preset unchanged.
        ThemePreferences.edit(app, "dark_theme").setAccentColor(R.color.colorAccentLightDefault).commit();
        prefs.edit().putBoolean("shuffle_enabled", true).commit();

        app.onCreate();
        assertTrue(ImageLoader.getInstance().getMemoryCache() instanceof FuzzyKeyMemoryCache);
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
        assertNotNull(PlayerManager.getInstance());
        // Shuffle was stored as true just above, so onCreate resets it to false on each start.
        assertFalse(prefs.getBoolean("shuffle_enabled", true));
        assertEquals(ContextCompat.getColor(app, R.color.colorAccentLightDefault),
                ThemeColors.getCheckedTextColor(app, "dark_theme"));

        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        app.onCreate();
        // The second onCreate must reuse the loader's existing disk cache rather than build a new
        // one.
        assertSame(diskCache, ImageLoader.getInstance().getDiskCache());
        app.onTerminate();
        assertNull(PlayerManager.getInstance());
    }
}
