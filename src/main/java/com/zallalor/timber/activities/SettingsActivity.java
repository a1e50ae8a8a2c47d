/*
 * Hosts a PreferenceFragment built from R.xml.preferences as the whole content of the activity.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.brinedor.musicplayer.R;

/**
 * Settings screen; its dark_theme switch picks the theme key of the activities created after it.
 */
public class SettingsActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment. Adding it only on a
        // fresh start keeps a second copy from stacking on top.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
