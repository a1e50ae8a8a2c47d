package com.zallalor.timber.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.musicplayer.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.zallalor.timber.timely.TimelyView;
import com.zallalor.timber.widgets.PlayPauseButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ConfigKeys;
import unnamed.DisplayUtils;
import unnamed.FileOpener;
import unnamed.ITimberService;
import unnamed.PlaybackService;
import unnamed.PlayerManager;

// The page's package is instrumented so its System.currentTimeMillis follows the looper clock.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenLockActivityTest.ShadowFbNativeAd.class,
        instrumentedPackages = "com.zallalor.timber.activities")
public class ScreenLockActivityTest {

    /** Real Facebook loading (it fails offline); records each request and serves ad text once "loaded". */
    @Implements(NativeAd.class)
    public static class ShadowFbNativeAd {
        static final List<ShadowFbNativeAd> requests = new ArrayList<>();
        @RealObject NativeAd real;
        AdListener listener;
        volatile boolean failed;

        @Implementation
        protected void setAdListener(final AdListener l) {
            listener = l;
            reflector(Real.class, real).setAdListener(new AdListener() {
                public void onError(Ad ad, AdError e) { failed = true; l.onError(ad, e); }
                public void onAdLoaded(Ad ad) { l.onAdLoaded(ad); }
                public void onAdClicked(Ad ad) { l.onAdClicked(ad); }
            });
        }

        @Implementation
        protected void loadAd() {
            requests.add(this);
            reflector(Real.class, real).loadAd();
        }

        @Implementation protected String getAdTitle() { return "Ad title"; }
        @Implementation protected String getAdSocialContext() { return "Ad text"; }
        @Implementation protected String getAdCallToAction() { return "Install"; }
        @Implementation protected NativeAd.Image getAdIcon() { return image(); }
        @Implementation protected NativeAd.Image getAdCoverImage() { return image(); }

        private static NativeAd.Image image() {
            return new NativeAd.Image("drawable://" + R.drawable.default_ad_image, 1, 1);
        }

        @ForType(NativeAd.class)
        interface Real {
            @Direct void setAdListener(AdListener l);
            @Direct void loadAd();
        }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<ScreenLockActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowFbNativeAd.requests.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<ScreenLockActivity> page : pages)
            page.pause().stop().destroy();
        if (PlayerManager.getInstance() != null)
            PlayerManager.getInstance().release();
        FileOpener.service = null;
    }

    @Test
    public void screenOffWhilePlayingOpensLockPage() throws Exception {
        playTwoTracks();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ScreenLockActivity page = open(lock);
        assertEquals("Song A", text(page, R.id.song_title));
        assertEquals("Artist A", text(page, R.id.song_singer));
        assertTrue(((PlayPauseButton) page.findViewById(R.id.playpause)).isPlayed());

        FileOpener.playOrPause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clockShowsTimeAndDateAndSurvivesBadDigit() throws Exception {
        String before = new SimpleDateFormat("HHmm").format(new Date());
        ScreenLockActivity page = open(null);
        idleFor(500);
        String shown = digit(page, R.id.time_hour1) + digit(page, R.id.time_hour2)
                + digit(page, R.id.time_minute1) + digit(page, R.id.time_minute2);
        String after = new SimpleDateFormat("HHmm").format(new Date());
        assertTrue(shown, shown.equals(before) || shown.equals(after));
        TextView date = page.findViewById(R.id.date_text);
        String today = SimpleDateFormat.getDateInstance().format(new Date());
        assertEquals(today, date.getText().toString());

        TimelyView hour = page.findViewById(R.id.time_hour1);
        try {
            hour.animate(0, -1);
            fail();
        } catch (InvalidParameterException expected) {
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            page.animateDigit(hour, 3, 10);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("InvalidParameterException"));
        // the one-second timer still redraws the clock
        date.setText("");
        Thread.sleep(1100);
        idleFor(0);
        assertEquals(today, date.getText().toString());
    }

    @Test
    public void controlsFlipAtOnceAndReachServiceAfter200ms() throws Exception {
        playTwoTracks();
        ScreenLockActivity page = open(null);
        PlayPauseButton button = page.findViewById(R.id.playpause);
        assertTrue(button.isPlayed());

        page.findViewById(R.id.playpausewrapper).performClick();
        assertFalse(button.isPlayed());
        idleFor(199);
        assertTrue(FileOpener.isPlaying());
        idleFor(1);
        assertFalse(FileOpener.isPlaying());

        page.findViewById(R.id.next).performClick();
        idleFor(199);
        assertEquals("Song A", text(page, R.id.song_title));
        idleFor(1);
        assertEquals("Song B", text(page, R.id.song_title));
        assertEquals("Artist B", text(page, R.id.song_singer));
        assertTrue(button.isPlayed());

        page.findViewById(R.id.previous).performClick();
        idleFor(199);
        assertEquals("Song B", text(page, R.id.song_title));
        idleFor(1);
        assertEquals("Song A", text(page, R.id.song_title));
    }

    @Test
    public void swipeBackHomeSettingsAndCamera() {
        ScreenLockActivity page = open(null);
        View slide = page.findViewById(R.id.slide_area);
        RelativeLayout.LayoutParams root = params(page.findViewById(R.id.root_view));
        int half = DisplayUtils.getScreenWidth(page) / 2;
        touch(slide, MotionEvent.ACTION_DOWN, 10, 0);
        touch(slide, MotionEvent.ACTION_MOVE, 9 + half, 0);
        assertEquals(half - 1, root.leftMargin);
        assertEquals(1 - half, root.rightMargin);
        touch(slide, MotionEvent.ACTION_UP, 9 + half, 0);
        assertEquals(0, root.leftMargin);
        assertFalse(page.isFinishing());
        touch(slide, MotionEvent.ACTION_DOWN, 10, 0);
        touch(slide, MotionEvent.ACTION_UP, 10 + half, 0);
        assertTrue(page.isFinishing());

        page = open(null);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertFalse(page.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idleFor(0);
        assertTrue(page.isFinishing());

        page = open(null);
        page.findViewById(R.id.screen_lock_setting).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adRequestsRebindsAndDrags() throws Exception {
        ScreenLockActivity page = open(null);
        assertEquals(1, ShadowFbNativeAd.requests.size());
        assertEquals(ConfigKeys.FBID_LOCK_AD_ID, ShadowFbNativeAd.requests.get(0).real.getPlacementId());
        awaitFailure(0);
        // a failed request lets the next refresh request at once
        page.refreshAd();
        assertEquals(2, ShadowFbNativeAd.requests.size());
        awaitFailure(1);

        ShadowFbNativeAd served = ShadowFbNativeAd.requests.get(1);
        served.listener.onAdLoaded(served.real);
        idleFor(0);
        View ad = page.findViewById(R.id.lv_ad_gone);
        TextView title = page.findViewById(R.id.home_fm_ad_title);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad title", title.getText().toString());
        assertEquals("Install", text(page, R.id.home_fm_ad_action));
        // within 20 s a refresh rebinds the ad held, after 20 s it requests again
        title.setText("");
        idleFor(15000);
        page.refreshAd();
        assertEquals("Ad title", title.getText().toString());
        assertEquals(2, ShadowFbNativeAd.requests.size());
        idleFor(6000);
        page.refreshAd();
        assertEquals(3, ShadowFbNativeAd.requests.size());
        awaitFailure(2);

        RelativeLayout.LayoutParams lp = params(ad);
        touch(ad, MotionEvent.ACTION_DOWN, 0, 100);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 139);
        assertEquals(0, lp.topMargin);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 141);
        assertEquals(170, lp.topMargin);
        assertEquals(-170, lp.bottomMargin);
        touch(ad, MotionEvent.ACTION_DOWN, 0, 141);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 100);
        assertEquals(0, lp.topMargin);
        assertEquals(0, lp.bottomMargin);
    }

    private void playTwoTracks() throws Exception {
        List<String> paths = Arrays.asList(track("a.mp3", "A"), track("b.mp3", "B"));
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        IBinder binder = service.onBind(new Intent(app, PlaybackService.class));
        // every screen that binds the service gets its binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), binder);
        FileOpener.service = ITimberService.Stub.asInterface(binder);
        FileOpener.playAll(app, paths, 0);
        idleFor(0);
    }

    private String track(String name, String tag) throws Exception {
        String path = tmp.newFile(name).getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song " + tag);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + tag);
        return path;
    }

    private ScreenLockActivity open(Intent intent) {
        ActivityController<ScreenLockActivity> page = Robolectric.buildActivity(ScreenLockActivity.class, intent).setup();
        pages.add(page);
        idleFor(0);
        return page.get();
    }

    private void awaitFailure(int request) throws InterruptedException {
        ShadowFbNativeAd ad = ShadowFbNativeAd.requests.get(request);
        for (int i = 0; i < 500 && !ad.failed; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ad.failed);
    }

    /** The digit a TimelyView draws once its animation has ended. */
    private static String digit(ScreenLockActivity page, int id) {
        Canvas canvas = new Canvas();
        page.findViewById(id).draw(canvas);
        assertEquals(1, shadowOf(canvas).getTextHistoryCount());
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static String text(ScreenLockActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RelativeLayout.LayoutParams params(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    private static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
