package com.zallalor.timber.activities;

import android.content.Intent;
import android.os.Bundle;

import com.brinedor.musicplayer.GuideActivity;
import com.brinedor.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.fragments.FilesFoldersFragment;

import unnamed.AdManager;

/**
 * Main screen: the folder browser above a sliding panel whose collapsed part is the quick
 * controls bar.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it here would add a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new FilesFoldersFragment()).commit();
        }

        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        new QuickControlsTask().execute("");
        attachPanelSlideListener(panel);

        // The guide is shown on the very first launch only.
        if (AdManager.getLauncherCount(this) == 0)
            startActivity(new Intent(this, GuideActivity.class));
        // Counted after the check, so the first launch still reads 0.
        AdManager.incrementLauncherCount(this);
    }
}
