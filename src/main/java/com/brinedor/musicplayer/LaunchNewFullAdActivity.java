/*
 * Shows AdManager's current ad as a full-screen card with an icon, a cover image and title,
 * context and action texts. Either the close text or the exit image finishes the screen.
 * populateAd binds the ad once from onCreate. Both images show a default drawable while loading
 * and on failure, and are cached in memory but not on disk. Each destroy broadcasts an "adexit"
 * intent.
 */
package com.brinedor.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.AdManager;
import unnamed.DisplayUtils;
import unnamed.NativeAdInfo;

public class LaunchNewFullAdActivity extends Activity {

    private NativeAdInfo adData = null;

    private ImageView   iconView = null;
    private ImageView   adImageView = null;
    private TextView    titleText = null;
    private TextView    contentText = null;
    private TextView    actionText = null;
    private TextView    closeText = null;
    private ImageView   exitView = null;
    private RelativeLayout adGoneLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_new_full_ad);
        
        adData = AdManager.getInstance().getCurrentAd();

        adGoneLayout = (RelativeLayout) findViewById(R.id.lv_ad_gone);

        iconView = (ImageView)findViewById(R.id.home_fm_ad_icon);
        adImageView = (ImageView)findViewById(R.id.iv_ad);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
        // Cover height is 7/12 of the screen width, so 1080px wide gives 630px high; the width
        // comes from the layout.
        lp.height = (int)(DisplayUtils.getScreenWidth(this) * (7.0 / 12));
        adImageView.setLayoutParams(lp);

        titleText = (TextView) findViewById(R.id.home_fm_ad_title);
        contentText = (TextView) findViewById(R.id.home_fm_ad_content);
        actionText = (TextView) findViewById(R.id.home_fm_ad_action);
        closeText = (TextView)findViewById(R.id.close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        exitView = (ImageView)findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        populateAd();
    }

    private void populateAd() {
        // With no current ad, the texts and images stay as the layout defines them.
        if (adData != null) {
            // Drops any view the ad was registered with before registering adGoneLayout for
            // interaction.
            adData.unregisterView();
            adData.registerViewForInteraction(adGoneLayout);
            titleText.setText(adData.title);
            contentText.setText(adData.socialContext);
            actionText.setText(adData.callToAction);

            // Icon and cover use the same options: memory cache only, and the default drawable
            // both while loading and on failure.
            ImageLoader.getInstance().displayImage(adData.iconUrl, iconView, 
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnLoading(R.drawable.default_ad_image)
                            .cacheOnDisk(false)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .build());

            ImageLoader.getInstance().displayImage(adData.coverImageUrl, adImageView, 
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnLoading(R.drawable.default_ad_image)
                            .cacheOnDisk(false)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .build());

        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whether the screen closed by either button, Back or the system.
        sendBroadcast(new Intent("adexit"));
        super.onDestroy();
    }
}
