package com.zallalor.timber.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Helpers {

    /** Theme key of the activities: follows the dark_theme switch of the settings. */
    public static String getATEKey(Context context) {
        // false by default, so "light_theme" until the switch is turned on.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false)
                ? "dark_theme" : "light_theme";
    }
}
