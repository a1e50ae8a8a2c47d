package com.brinedor.musicplayer;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zallalor.timber.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import unnamed.AdTestEnv;
import unnamed.ThemePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher as a user does and prints the screen reached and what it lists
 * (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityWithTheScannedFolders() throws Exception {
        // The full-screen ad still loads at start: its SDK is kept off the network.
        Application app = AdTestEnv.offline();
        // The device's music: one song over 500 KB in a folder of the external storage.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        RandomAccessFile song = new RandomAccessFile(new File(music, "song.mp3"), "rw");
        // 600 × 1024 = 614,400 bytes, above the 500 KB limit.
        song.setLength(600 * 1024);
        song.close();

        // The application has been created and is the instance the app hands out.
        assertSame(app, MusicPlayerApp.getInstance());
        // App start has stored all four presets; exists() reads the stored files.
        for (String key : new String[]{"light_theme", "dark_theme", "light_theme_notoolbar", "dark_theme_notoolbar"}) {
            assertTrue(key, ThemePreferences.edit(app, key).exists());
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // At 2.9 s nothing has opened; 100 ms more reaches the 3 s mark where main opens.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's intent so main gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.files_folders_list);
        // The first start has no saved folders: the scan runs in the background and fills the list.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            // Each round sleeps 50 ms, then idles the main looper to deliver the scan result; at
            // most 200 rounds, 10 s.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen reached: " + main.getClass().getSimpleName());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            System.out.println("  lists: " + ((TextView) row.findViewById(R.id.listViewTitleText)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.folder_item_count)).getText() + ")");
        }
        // Only the Music folder, which holds the one song.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Music", ((unnamed.FileEntry) list.getAdapter().getItem(0)).name);
        AdTestEnv.proxy(null, null);
    }
}
