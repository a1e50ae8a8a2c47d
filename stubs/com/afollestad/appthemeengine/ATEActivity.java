/*
 * Stand-in for the ATEActivity of the app-theme-engine library (com.afollestad:app-theme-engine),
 * which no registry serves. Only what this app uses: the theme key getATEKey(), the page's own
 * style getActivityTheme(), and applying the style before the activity creates its views.
 */
package com.afollestad.appthemeengine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import unnamed.ThemePreferences;

public class ATEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The page's own style wins; otherwise the style of the preset stored for its key.
        int style = getActivityTheme();
        if (style == 0) {
            style = ThemePreferences.getTheme(this, getATEKey());
        }
        if (style != 0) {
            setTheme(style);
        }
        super.onCreate(savedInstanceState);
    }

    /** Theme key whose preset styles this activity; null for none. */
    @Nullable
    public String getATEKey() {
        return null;
    }

    /** Style of this activity, or 0 to take the style of the preset for getATEKey(). */
    public int getActivityTheme() {
        return 0;
    }
}
