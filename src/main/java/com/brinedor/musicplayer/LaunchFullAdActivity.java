/*
 * Shows a fullscreen native ad card with a cancel label that counts down from 12 seconds. The
 * screen closes at zero, on a tap of the label, or on the first pause after an ad click. The info
 * extra picks the ad: AdManager's loaded ad for the parse-button source, its current ad otherwise.
 * A Timer thread posts each tick to the UI thread, where the shared countdown drops and the label
 * updates. A broadcast receiver sets adClicked; onPause reads it and onResume clears it. closeAd
 * goes on to MainActivity only when the source extra is "SplashActivity", then finishes.
 */
package com.brinedor.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalor.timber.activities.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdManager;
import unnamed.DisplayUtils;
import unnamed.NativeAdInfo;

public class LaunchFullAdActivity extends FullActivity {

    private NativeAdInfo adData;
    private Timer countdownTimer;
    /**
     * Seconds left on the cancel label. It changes only inside the UI-thread runnable, so ticks
     * and clicks never race on it.
     */
    private int countdown = 12;
    private TextView cancelText = null;

    private ImageView   iconView = null;
    private ImageView   adImageView = null;
    private TextView    titleText = null;
    private TextView    contentText = null;
    private TextView    actionText = null;

    /**
     * Set by clickReceiver, acted on in onPause and reset in onResume.
     */
    private boolean     adClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The resume source and a missing or unknown extra both get the current ad; only the
        // parse-button source takes the loaded ad.
        String from = getIntent().getStringExtra("EXTRA_FULL_AD_INFO");
        if(from != null && from.equalsIgnoreCase("WEBACTIVITY_ONRESUME_SHOW_FULL_AD")) {
            adData = AdManager.getInstance().getCurrentAd();
        } else if(from != null && from.equalsIgnoreCase("WEBACTIVITY_CLICK_PARSE_BTN_FULL_AD")) {
            adData = AdManager.getInstance().getLoadedAd();
        } else {
            adData = AdManager.getInstance().getCurrentAd();
        }

        setContentView(R.layout.activity_launch_full_ad);

        final View parentView = findViewById(R.id.parent_view);
        cancelText = (TextView)findViewById(R.id.btn_cancel);
        iconView = (ImageView)findViewById(R.id.icon_imgview);
        adImageView = (ImageView)findViewById(R.id.ad_img);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        actionText = (TextView) findViewById(R.id.action_text);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
        // Width is the screen minus 40dp, with height kept at a 300:157 ratio. For example, 1080px
        // at density 3 gives 1080 - 120 = 960 wide and 960*157/300 = 502 high.
        lp.width = width - DisplayUtils.dpToPx(this, 40.0F);
        lp.height = lp.width*157/300;
        // If integer division gives zero or less, as for a width of 1 (157/300 = 0), the height
        // falls back to the width.
        if(lp.height <= 0)
            lp.height = lp.width;
        adImageView.setLayoutParams(lp);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer stops first so no queued tick runs closeAd after this click has closed
                // the screen.
                countdownTimer.cancel();
                closeAd(LaunchFullAdActivity.this);
            }
        });

        if (adData != null && adData.iconUrl != null && adData.iconUrl.length() > 0) {
            // Drops any pending load on this view before starting the icon load.
            ImageLoader.getInstance().cancelDisplayTask(iconView);
            ImageLoader.getInstance().displayImage(adData.iconUrl, iconView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }
                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        if (adData != null && adData.coverImageUrl != null && adData.coverImageUrl.length() > 0) {
            ImageLoader.getInstance().cancelDisplayTask(adImageView);
            ImageLoader.getInstance().displayImage(adData.coverImageUrl, adImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // On a failed cover load, clears the tag kept on the view under
                    // image_loader_url.
                    view.setTag(R.id.image_loader_url, null);
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }
                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        // Shows the full 12 before the first tick arrives one second later.
        cancelText.setText(String.format(getResources().getString(R.string.full_ad_activity_cancel), countdown));
        if (adData != null) {
            titleText.setText(adData.title);
            contentText.setText(adData.socialContext);
            actionText.setText(adData.callToAction);
            adData.registerViewForInteraction(parentView);
        }

        countdownTimer = new Timer();
        // Starts after 1000 ms and repeats every 1000 ms on the Timer's own thread. Views may only
        // be touched on the UI thread, so each tick hops there.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement, so the first tick shows 11 and the twelfth shows 0 and
                        // closes the screen.
                        cancelText.setText(String.format(getResources().getString(R.string.full_ad_activity_cancel), --countdown));
                        if(countdown == 0) {
                            countdownTimer.cancel();
                            closeAd(LaunchFullAdActivity.this);
                        }
                    }
                });
            }
        }, 1000, 1000);

        registerClickReceiver();
    }

    public void closeAd(Context context) {
        // From the splash source, closing continues into MainActivity with the slide animation.
        // From any other source it just finishes back to the caller.
        String from = getIntent().getStringExtra("EXTRA_FULL_AD_FROM_SOURCE");
        if (from.equalsIgnoreCase("SplashActivity") ) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
        finish();
    }

    public static final String ACTION_FULL_AD_CLICK = "ACTION_FULL_AD_CLICK";
    /**
     * Matches the action ignoring case and only raises adClicked; the pause after the click does
     * the closing.
     */
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null && action.equalsIgnoreCase(ACTION_FULL_AD_CLICK))
                adClicked = true;
        }
    };
    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerClickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FULL_AD_CLICK);
        registerReceiver(clickReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The timer stops too, so a screen left by back
        // does not close the ad again when the countdown reaches 0.
        unregisterReceiver(clickReceiver);
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a click broadcast, leaving the screen closes it rather than letting it wait for
        // the countdown.
        if(adClicked) {
            // Stopped first, as on cancel, so no later tick closes the ad a second time.
            countdownTimer.cancel();
            closeAd(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each return, so a click seen before an earlier pause cannot close the screen
        // at a later, unrelated pause.
        adClicked = false;
    }
}
