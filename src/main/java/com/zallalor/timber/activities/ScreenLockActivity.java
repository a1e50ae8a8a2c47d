/*
 * Lock-screen page shown over the keyguard: a clock drawn with four animated digit views, the
 * current track with cover and transport controls, and a native ad panel that can be swiped open.
 * A one-second Timer drives updateClock, which hands digit animations to the UI thread. Song info
 * is refreshed through onPlay, which BaseActivity calls on resume, on service connection and on
 * the track-change broadcast. Swiping the slide area right by half the screen width finishes the
 * activity, as does the close-system-dialogs broadcast, while Back is swallowed. Ads are requested
 * at most once per 20 seconds; otherwise the ad already held is bound again.
 */
package com.zallalor.timber.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.musicplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalor.timber.timely.TimelyView;
import com.zallalor.timber.utils.TimberUtils;
import com.zallalor.timber.widgets.PlayPauseButton;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import unnamed.AdManager;
import unnamed.DisplayUtils;
import unnamed.FileOpener;
import unnamed.LockScreenPage;
import unnamed.NativeAdInfo;
import unnamed.NavigationUtils;
import unnamed.StatusBarUtils;

public class ScreenLockActivity  extends BaseActivity implements View.OnClickListener,View.OnTouchListener, LockScreenPage {

    /**
     * Finishes this page on the close-system-dialogs broadcast; registered in onCreate and
     * unregistered in onDestroy.
     */
    private CloseDialogsReceiver closeDialogsReceiver = null;

    private View rootView = null;

    /**
     * X of the last ACTION_DOWN on the slide area; onTouch measures the drag from it.
     */
    private int touchStartX = 0;

    /**
     * Fires updateClock every second on its own background thread; cancelled in onDestroy.
     */
    private Timer clockTimer = null;
    /**
     * Created on the main thread in onCreate, so runnables posted to it, ad binding and the
     * delayed playback commands, run on the main thread.
     */
    private Handler handler = null;

    private TimelyView hourTensView = null;
    private TimelyView hourOnesView = null;
    private TimelyView minuteTensView = null;
    private TimelyView minuteOnesView = null;
    /**
     * Last time text drawn; the four digit views animate from its characters. Starting at 00:00:00
     * makes the first update animate each digit up from 0.
     */
    private String lastTimeText = "00:00:00";

    private TextView dateText = null;

    private TextView songTitleView = null;
    private TextView songSingerView = null;
    private ImageView songCoverView = null;

    private PlayPauseButton playPauseButton =null;

    private LinearLayout adContainer=null;

    private LinearLayout adTouchArea=null;

    private ImageView cameraButton=null;

    private int touchStartY =0;

    private ImageView adIconView =null;

    private ImageView adImageView = null;

    private TextView adTitleView =null;

    private TextView adContentView =null;

    private TextView adActionView =null;

    private NativeAdInfo currentAd;

    /**
     * The ad container's top margin captured at ACTION_DOWN; it decides whether a drag may open or
     * close the panel.
     */
    private int savedTopMargin;

    private int lastTouchY;

    /**
     * True until a request is made, and set back to true when a load fails, so the next refreshAd
     * requests at once instead of waiting out the 20 s interval.
     */
    private boolean firstAdPending = true;
    /**
     * Wall-clock time in milliseconds of the last ad request, compared against the 20 s interval
     * in refreshAd.
     */
    private long lastAdLoadTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system to dismiss the keyguard while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_screen_lock);

        StatusBarUtils.setStatusBarColor(this, R.color.transparent);
        handler = new Handler();


        // Must run after setContentView, since it looks up every view in this layout.
        initView();

        clockTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once and then one runs each second,
        // all off the main thread, which is why updateClock posts its view changes with
        // runOnUiThread.
        clockTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                updateClock();

            }
        }, 0, 1000);

        this.closeDialogsReceiver = new CloseDialogsReceiver();
        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);

        View slideView = findViewById(R.id.slide_area);
        if (slideView!=null){
            slideView.setOnTouchListener(this);
        }

        adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
        adImageView = (ImageView) findViewById(R.id.iv_ad);
        adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) findViewById(R.id.home_fm_ad_action);

        adContainer = (LinearLayout) findViewById(R.id.lv_ad_gone);
        adTouchArea = (LinearLayout) findViewById(R.id.touche_ad);

        // On first launch this sends an ad request; the ad views are filled later, when the ad
        // loads.
        refreshAd();

        if (adContainer!=null){
            attachAdSwipeListener();
        }
        cameraButton = (ImageView) findViewById(R.id.tv_camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(photoIntent, 1);

            }
        });

        findViewById(R.id.screen_lock_setting).setOnClickListener(this);

        hourTensView = (TimelyView) findViewById(R.id.time_hour1);
        hourOnesView = (TimelyView) findViewById(R.id.time_hour2);
        minuteTensView = (TimelyView) findViewById(R.id.time_minute1);
        minuteOnesView = (TimelyView) findViewById(R.id.time_minute2);
        dateText = (TextView) findViewById(R.id.date_text);
        updateClock();

        songTitleView = (TextView) findViewById(R.id.song_title);
        songSingerView = (TextView) findViewById(R.id.song_singer);
        songCoverView = (ImageView) findViewById(R.id.song_cover);
        // Shows the bundled default background until updateSongInfo loads the album art.
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_bg, songCoverView);

        playPauseButton = (PlayPauseButton) findViewById(R.id.playpause);
        playPauseButton.setColor(ContextCompat.getColor(this,android.R.color.white));

        MaterialIconView nextSongView = (MaterialIconView) findViewById(R.id.next);
        MaterialIconView preSongView = (MaterialIconView) findViewById(R.id.previous);

        View v = findViewById(R.id.playpausewrapper);
        if(v != null)
            v.setOnClickListener(this);
        if(nextSongView != null)
            nextSongView.setOnClickListener(this);
        if(preSongView != null)
            preSongView.setOnClickListener(this);

        // Fills title, artist, cover and play state once now; later updates come through onPlay.
        updateSongInfo();

    }

    private void attachAdSwipeListener() {
        // Consumes every touch on the ad container. Only a drag measured from ACTION_DOWN moves
        // it: from a margin below 80, a drag down of more than 40 px opens it to 170, and from
        // above 80, a drag up of more than 40 px closes it to 0. For example, margin 0 and a 50 px
        // drag down sets 170; a margin of exactly 80 matches neither branch.
        adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                        savedTopMargin = params.topMargin;

                        touchStartY = (int) event.getY();
                        lastTouchY = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();

                        int deltaY = tempY - touchStartY;
                        // swipe down opens the ad, swipe up closes it
                        if (savedTopMargin < 80 && deltaY > 40) {
                            setAdTopMargin(170);
                        } else if (savedTopMargin > 80 && deltaY < -40) {
                            setAdTopMargin(0);
                        } else {
                            lastTouchY = tempY;
                        }

                        break;
                }
                return true;


            }
        });
    }

    /**
     * The bottom margin is always the negative of the top, so the two offsets sum to zero; a top
     * of 170 gives a bottom of -170.
     */
    private void setAdTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        params.topMargin = topMargin;
        params.bottomMargin = 0 - topMargin;
        adContainer.setLayoutParams(params);
    }

    /**
     * Throttles ad requests to one per 20 seconds. The first call, or any call after a failed
     * load, requests an ad and records the time. Later calls request again only when more than
     * 20000 ms have passed, for example 25 s after the last request, and otherwise bind the ad
     * already held, for example at 15 s.
     */
    public void refreshAd()
    {
        if (firstAdPending) {
            firstAdPending = false;
            requestNativeAd();
            lastAdLoadTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - lastAdLoadTime;

            long AD_LOAD_DURATION = 20 * 1000;

            if (duration > AD_LOAD_DURATION) {
                lastAdLoadTime = currentTime;
                requestNativeAd();
            } else {
                // Binding again passes false, so the images are not cached on disk on this path.
                bindAdViews(false);
            }
        }
    }

    /**
     * Does nothing until an ad has loaded. The flag is used only as the disk-cache setting for
     * both images; both show default_ad_image while loading and on failure.
     */
    private void bindAdViews(boolean showAnimation)
    {
        if(currentAd!=null){
            adContainer.setVisibility(View.VISIBLE);
            // Unregisters the ad from any earlier views before registering it on the touch area,
            // so each bind starts from an unregistered ad.
            currentAd.unregisterView();

            currentAd.registerViewForInteraction(adTouchArea);

            adTitleView.setText(currentAd.title);
            adContentView.setText(currentAd.socialContext);
            adActionView.setText(currentAd.callToAction);

            ImageLoader.getInstance().displayImage(currentAd.iconUrl,
                    adIconView,
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .showImageOnLoading(R.drawable.default_ad_image)
                            .cacheOnDisk(showAnimation)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .build());


            ImageLoader.getInstance().displayImage(currentAd.coverImageUrl,adImageView,new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.default_ad_image)
                    .cacheOnDisk(showAnimation)
                    .showImageOnFail(R.drawable.default_ad_image)
                    .build());
        }

    }

    /**
     * Each call builds a new loader. A loaded ad replaces the one held, which is unregistered and
     * destroyed first; binding is posted through handler so the views are touched on the main
     * thread.
     */
    private void requestNativeAd(){
        FotoNativeAd adWare=new FotoNativeAd(this);
        adWare.setListener(new FotoNativeAd.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAdInfo nativeAd, FotoNativeAd.NativeType nativeType) {
                firstAdPending = false;
                if (currentAd!=null){
                    currentAd.unregisterView();
                    currentAd.destroy();
                    currentAd = null;
                }

                currentAd = nativeAd;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        bindAdViews(true);

                    }
                });

            }

            @Override
            public void onAdFailed(int errorCode, FotoNativeAd.NativeType nativeType) {
                // The ad already held, if any, stays in place and can still be bound again.
                firstAdPending = true;

            }

            @Override
            public void onAdClicked(FotoNativeAd.NativeType nativeType) {

            }
        });
        // The placement id is read from AdManager's config under FBID_LOCK_AD_ID.
        String fbId = AdManager.getInstance().getConfigValue("FBID_LOCK_AD_ID");
        adWare.loadAd(fbId, FotoNativeAd.NativeType.FACEBOOK);
    }

    /**
     * Reads track, artist and album id from FileOpener. The button animates only when its state
     * disagrees with FileOpener.isPlaying, so repeated onPlay calls with the state unchanged do
     * not replay the animation.
     */
    private void updateSongInfo(){
        songTitleView.setText(FileOpener.getTrackName());
        songSingerView.setText(FileOpener.getArtistName());

        ImageLoader.getInstance().displayImage(TimberUtils.getAlbumArtUri(FileOpener.getCurrentAlbumId()).toString(), songCoverView, new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .showImageOnLoading(R.drawable.default_bg)
                        .build(),
                null);

        if (FileOpener.isPlaying())
        {
            if (!playPauseButton.isPlayed()){
                playPauseButton.setPlayed(true);
                playPauseButton.startAnimation();
            }

        }
        else
        {
            if (playPauseButton.isPlayed())
            {
                playPauseButton.setPlayed(false);
                playPauseButton.startAnimation();
            }

        }

    }

    /**
     * Same scheme as setAdTopMargin, horizontally: a leftMargin of 300 gives a rightMargin of
     * -300, sliding the whole root right while a drag is in progress.
     */
    private void setRootLeftMargin(int leftMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = 0 - leftMargin;
        rootView.setLayoutParams(params);
    }

    /**
     * Runs on the Timer thread and only formats there; view changes go to the UI thread, and only
     * when the formatted text differs from lastTimeText.
     */
    private void updateClock()
    {
        final String timeString = new SimpleDateFormat("HH:mm:SS").format(Calendar.getInstance().getTime());
        final String dateString = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime());
        if (!lastTimeText.equals(timeString)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Characters 0, 1, 3 and 4 are the hour and minute digits around the colon.
                    // For 09:41 they are 0, 9, 4 and 1, and subtracting '0' turns each into its
                    // number, animated from the digit shown before.
                    animateDigit(hourTensView, lastTimeText.charAt(0) - '0', timeString.charAt(0) - '0');
                    animateDigit(hourOnesView, lastTimeText.charAt(1) - '0', timeString.charAt(1) - '0');
                    animateDigit(minuteTensView, lastTimeText.charAt(3) - '0', timeString.charAt(3) - '0');
                    animateDigit(minuteOnesView, lastTimeText.charAt(4) - '0', timeString.charAt(4) - '0');
                    dateText.setText(dateString);
                    // Recorded only after drawing, so each animation starts from what was on
                    // screen.
                    lastTimeText = timeString;
                }

            });
        }
    }

    /**
     * Each digit animates over 400 ms. If TimelyView.animate throws InvalidParameterException for
     * a pair of values, the stack trace is printed and that digit is left as it was.
     */
    public void animateDigit(TimelyView v, int last, int now) {
        try {
            ObjectAnimator anim = v.animate(last, now);
            anim.setDuration(400);
            anim.start();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver, the timer and the ad are released before super, so no further ticks or
        // ad callbacks reach the destroyed views.
        unregisterReceiver(closeDialogsReceiver);
        if (clockTimer != null)
            clockTimer.cancel();
        // The ad is unregistered before it is destroyed, the same order onAdLoaded uses for a
        // replaced ad.
        if (currentAd != null) {
            currentAd.unregisterView();
            currentAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Consumes all touches on the slide area. ACTION_MOVE shifts the root right by the drag
     * distance and ignores leftward drags. On lift or cancel, a drag of at least half the screen
     * width finishes the page; otherwise the root snaps back. On a 1080 px wide screen a 600 px
     * drag unlocks, and a 300 px drag returns to 0.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int touchEndX = (int) ev.getX();

                // unlock once swiped past half the screen width
                if (touchEndX - touchStartX < DisplayUtils.getScreenWidth(this) / 2) {
                    setRootLeftMargin(0);
                } else {
                    finish();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int leftMargin = (int) ev.getX() - touchStartX;
                if (leftMargin > 0) {
                    setRootLeftMargin(leftMargin);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot close the lock page; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class CloseDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Leaves the lock page whenever the system asks transient dialogs to close.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Playback commands are posted 200 ms later on the main-thread handler, while the click
        // returns at once.
        switch (v.getId()){
            case R.id.screen_lock_setting:
                NavigationUtils.navigateToSettings(this);
                // The lock page closes as soon as settings has been requested.
                finish();
                break;

            case R.id.previous:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileOpener.previous(ScreenLockActivity.this,true);
                    }
                },200);
                break;

            case R.id.playpausewrapper:
                // The button flips and animates at once from its own state, ahead of the delayed
                // playOrPause; a later onPlay realigns it with FileOpener.isPlaying.
                if (!playPauseButton.isPlayed()){
                    playPauseButton.setPlayed(true);
                    playPauseButton.startAnimation();
                }else {
                    playPauseButton.setPlayed(false);
                    playPauseButton.startAnimation();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileOpener.playOrPause();
                    }
                },200);

                break;

            case R.id.next:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileOpener.next();
                    }
                },200);
                break;
        }

    }

    @Override
    public void onPlay() {
        super.onPlay();
        updateSongInfo();
    }

    @Override
    public int getActivityTheme() {
        return R.style.Transparent;
    }

    @Nullable
    @Override
    public String getATEKey() {
        return null;
    }
}
