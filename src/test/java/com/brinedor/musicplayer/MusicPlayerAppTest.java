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

import java.util.ArrayList;
import java.util.List;

import unnamed.PlaybackService;
import unnamed.PlayerManager;
import unnamed.ThemeColors;
import unnamed.ThemePreferences;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerAppTest {

    private static final String[] PRESETS = {"light_theme", "dark_theme", "light_theme_notoolbar", "dark_theme_notoolbar"};

    @Test
    public void startWritesDefaultsPresetsAndStartsPlayback() {
        // Robolectric has started the app from the manifest.
        MusicPlayerApp app = (MusicPlayerApp) RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(PlaybackService.class.getName()));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.getBoolean("notification_enabled", true));
        assertFalse(prefs.getBoolean("shuffle_enabled", true));
        for (String key : PRESETS) {
            assertTrue(key, ThemePreferences.edit(app, key).exists());
        }
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void restartKeepsStoredPresetAndLoaderAndTerminateReleasesPlayer() {
        MusicPlayerApp app = (MusicPlayerApp) RuntimeEnvironment.getApplication();
        // Loader and player are set up together, only while the loader is not set up yet
        // (it is process-wide, so clear what earlier tests left).
        ImageLoader.getInstance().destroy();
        if (PlayerManager.getInstance() != null) PlayerManager.getInstance().release();
        ThemePreferences.edit(app, "dark_theme").setAccentColor(R.color.colorAccentLightDefault).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shuffle_enabled", true).commit();

        app.onCreate();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ImageLoader.getInstance().getMemoryCache() instanceof FuzzyKeyMemoryCache);
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
        assertNotNull(PlayerManager.getInstance());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("shuffle_enabled", true));
        assertEquals(ContextCompat.getColor(app, R.color.colorAccentLightDefault),
                ThemeColors.getCheckedTextColor(app, "dark_theme"));

        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        app.onCreate();
        assertSame(diskCache, ImageLoader.getInstance().getDiskCache());

        app.onTerminate();
        assertNull(PlayerManager.getInstance());
    }
}
