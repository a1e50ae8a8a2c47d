/*
 * Shows a full-screen splash that either moves on to the main screen after three seconds or, when
 * Wi-Fi is up and a Facebook native ad loads first, shows that ad with a progress ring and a
 * countdown before moving on. The `launchPending` flag is shared by the delayed fallback, the
 * ad-loaded callback, back press and destroy, and whichever clears it first decides the path. Once
 * the ad is shown, the end of the progress timer, an ad click or a call to `MainActivityEnter`
 * ends the splash through `launchMain`. `releaseAdAndTimers` stops the ad and both timers on every
 * exit path.
 */
package com.brinedor.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.commonlibrary.view.RoundProgressBar;
import com.zallalor.timber.activities.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.EventManager;
import unnamed.TagEvent;
import unnamed.NativeAdInfo;
import unnamed.AdManager;

public class SplashActivity extends FullActivity
{
    private NativeAd nativeAd;
    private LinearLayout adContainer;
    private RelativeLayout adLayout;
    private AdChoicesView adChoicesView;

    private NativeAdInfo adTracker = null;

    private RoundProgressBar roundProgressBar;
    private RelativeLayout roundLayout;
    private TextView cancelText = null;
    /**
     * Starts at 100 and loses one per 50 ms tick, so the ring empties after 100 ticks, about five
     * seconds after the first tick.
     */
    private  int progressValue = 100;
    private Timer progressTimer;
    /**
     * Seconds shown in the cancel text; the countdown shows 4, 3, 2, 1, 0 and then stops.
     */
    private int time = 5;
    private Timer countdownTimer;

    /**
     * True until one path claims the transition, so the fallback and the ad display never both
     * run.
     */
    private boolean launchPending = true;
    /**
     * Cleared on an ad click so that, if the progress timer still fires, it does not launch the
     * main screen a second time.
     */
    private boolean autoLaunch = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Posted rather than called directly, so the ad manager initialises after `onCreate`
        // returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().initialize();
            }
        });

        // Fallback: if no native ad has claimed the splash within 3000 ms, for example because
        // there is no Wi-Fi or the load failed, it opens the next screen itself.
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(launchPending) {
                        launchPending = false;
                        Intent openMain = new Intent(SplashActivity.this, MainActivity.class);
                        // A full ad loaded meanwhile is shown first; closing it opens the main screen.
                        if (AdManager.getInstance().getCurrentAd() != null)
                            openMain.setClass(SplashActivity.this, LaunchFullAdActivity.class).putExtra("EXTRA_FULL_AD_FROM_SOURCE", "SplashActivity");
                        startActivity(openMain);
                        overridePendingTransition(R.anim.push_left_in, R.anim.hold);
                        finish();
                    }
                }
            }, 3000);

        // Without a Wi-Fi connection no ad is requested, and only the three-second fallback
        // remains.
        if (isNetworkAvailable(SplashActivity.this)){
            loadSplashAd();
        }

    }

    /**
     * Checks only the Wi-Fi network type. Any exception, such as a device reporting no Wi-Fi info,
     * gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected;
        try {
            connected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            connected = false;
        }
        return connected;
    }

    private void loadSplashAd() {

        // Any analytics failure, `Throwable` included, is swallowed so the ad request still goes
        // ahead.
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("value", "AdRequest");

            FlurryAgent.logEvent("开屏广告", articleParams);

            TagEvent tagEvent = new TagEvent("开屏广告").putAttribute("value", "AdRequest");
            EventManager.getInstance().postEvent(tagEvent);
        } catch (Throwable e) {
        }
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        // An error is ignored on purpose: `launchPending` stays true, so the three-second fallback
        // still runs.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // An ad arriving after the fallback has already launched, or after back was
                // pressed, is dropped here and the splash goes on to finish.
                if (ad == nativeAd && launchPending) {
                    // Clearing the flag cancels the fallback in effect, so from here the timers or
                    // a click must end the splash.
                    launchPending = false;

                    try {
                        Map<String, String> articleParams = new HashMap<String, String>();
                        articleParams.put("value", "AdShow");

                        FlurryAgent.logEvent("开屏广告", articleParams);

                        TagEvent tagEvent = new TagEvent("开屏广告").putAttribute("value", "AdShow");
                        EventManager.getInstance().postEvent(tagEvent);
                    } catch (Throwable e) {
                    }

                    adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                    // 利用LayoutInflater将布局进行连接，从而获得每个控件的句柄
                    RelativeLayout entryLL = (RelativeLayout) findViewById(R.id.MainActivity_enter);

                    LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                    // Inflated with `attachToRoot` false so the container's layout params are
                    // applied, then added by hand.
                    adLayout = (RelativeLayout) inflater.inflate(R.layout.activity_splash_ad, adContainer, false);
                    adContainer.addView(adLayout);

                    // Show the ad
                    adContainer.setVisibility(View.VISIBLE);
                    entryLL.setVisibility(View.VISIBLE);

                    // Create native UI using the ad metadata.
                    ImageView nativeAdIcon = (ImageView) adLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = (MediaView) adLayout.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);

                    cancelText = (TextView) adLayout.findViewById(R.id.btn_cancel);

                    roundLayout = (RelativeLayout) adLayout.findViewById(R.id.rl_ad_round);
                    //圆形进度条
                    roundProgressBar = (RoundProgressBar) adLayout.findViewById(R.id.rpb_percent_used);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setRoundWidth(5.0F);

                    roundProgressBar.setProgress(0);

                    // The ring appears after one second, together with the first ticks of both
                    // timers.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            roundLayout.setVisibility(View.VISIBLE);
                        }
                    }, 1000);

                    // Setting the Text
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdBody.setText(nativeAd.getAdBody());

                    // Downloading and setting the ad icon.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                    // The cover image is fetched but not used.
                    nativeAd.getAdCoverImage();

                    nativeAdMedia.setNativeAd(nativeAd);

                    // Add adChoicesView
                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                        adLayout.addView(adChoicesView, 0);
                    }

                    // Makes the inflated ad layout clickable through the SDK, which reports clicks
                    // to `onAdClicked`.
                    nativeAd.registerViewForInteraction(adLayout);

                    //for progress
                    progressTimer = new Timer();
                    // Timer threads cannot touch views, so each tick hops to the UI thread. It
                    // starts after 1000 ms with a 50 ms period, so the hundredth tick comes at
                    // 1000 + 99 × 50 = 5950 ms.
                    progressTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    roundProgressBar.setProgress(--progressValue);
                                    if (progressValue == 0) {
                                        // The timer cancels itself at zero, so the value never
                                        // goes negative.
                                        progressTimer.cancel();
                                        if (autoLaunch) {
                                            launchMain(SplashActivity.this);
                                        }
                                    }
                                }
                            });
                        }
                    }, 1000, 50);

                    countdownTimer = new Timer();
                    // Starts at 1000 ms with a 1000 ms period, so the text reaches 0 at 5000 ms,
                    // just before the progress ring empties.
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelText.setText("" + --time);
                                    if (time == 0) {
                                        countdownTimer.cancel();
                                    }
                                }
                            });
                        }
                    }, 1000, 1000);
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Set before `launchMain` so any tick already queued on the UI thread does not
                // launch the main screen again.
                autoLaunch = false;
                launchMain(SplashActivity.this);
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Stops the fallback from opening the main screen after the user has backed out.
        launchPending = false;

        releaseAdAndTimers();

        super.onBackPressed();
    } // end onBackPressed

    /**
     * The public signature taking a `View` is the form Android needs for a handler named in a
     * layout's `onClick` attribute.
     */
    public void MainActivityEnter(View view) {
        launchMain(this);
    }

    @Override
    protected void onDestroy() {
        // However the splash goes (fallback, back or recreation), the ad and both timers stop
        // with it, and its pending fallback no longer launches.
        launchPending = false;
        releaseAdAndTimers();
        super.onDestroy();
    }

    /**
     * Each field is checked for null because the ad and timers exist only on the Wi-Fi and
     * ad-loaded paths. `Timer.cancel` has no effect on repeat calls, so running this from both
     * `launchMain` and `onDestroy` is harmless for the timers.
     */
    private void releaseAdAndTimers() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Unlike the fallback, this always goes straight to `MainActivity`, never to the full-screen
     * ad screen, and it does not check `launchPending`.
     */
    public void launchMain(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.push_left_in, R.anim.hold);

        // No longer need the ad
        releaseAdAndTimers();

        finish();
    }


}
