/*
 * Supplies the theme engine's key from Helpers and reports to FlurryAgent: a session runs from
 * onStart to onStop, and each onResume records one page view.
 */
package com.zallalor.timber.activities;

import android.support.annotation.Nullable;

import com.afollestad.appthemeengine.ATEActivity;
import com.flurry.android.FlurryAgent;
import com.zallalor.timber.utils.Helpers;

public class BaseThemedActivity extends ATEActivity {

    @Nullable
    @Override
    public String getATEKey() {
        return Helpers.getATEKey(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from other screens.
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
