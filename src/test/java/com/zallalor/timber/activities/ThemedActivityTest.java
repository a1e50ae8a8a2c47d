/*
 * Checks under Robolectric that a themed activity takes its style from the default shared
 * preferences. It gets the light style while the "dark_theme" flag is unset and the dark style
 * once the flag is stored as true, while an activity that names its own style keeps it whatever
 * the flag.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.brinedor.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemedActivityTest {

    @Test
    public void activityTakesItsKeysPresetStyleUnlessItNamesItsOwn() {
        assertEquals(R.style.AppThemeLight, Robolectric.buildActivity(BaseThemedActivity.class).setup().get().getThemeResId());
        // commit() writes at once, so the activity built on the next line already reads the flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("dark_theme", true).commit();
        assertEquals(R.style.AppThemeDark, Robolectric.buildActivity(BaseThemedActivity.class).setup().get().getThemeResId());
        // The lock screen names its own style (and no key).
        assertEquals(R.style.Transparent, Robolectric.buildActivity(ScreenLockActivity.class).create().get().getThemeResId());
    }
}
