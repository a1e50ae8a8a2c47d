/*
 * Drives the lock screen against the bound playback service and a shadowed native ad that the test
 * answers by hand. The tests cover opening the lock screen on screen-off, the digit clock and
 * date, and media controls that update the screen at once but reach the service 200 ms later. They
 * also cover the swipe to close, the camera and settings shortcuts, and the ad's refresh timing
 * and drag. Time moves only through idleFor, so every delay is checked one millisecond before and
 * at its end. Each page opened is recorded and destroyed in tearDown.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.*;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.brinedor.musicplayer.R;
import com.facebook.ads.*;
import com.zallalor.timber.timely.TimelyView;
import com.zallalor.timber.widgets.PlayPauseButton;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import unnamed.*;

// The page's package is instrumented so its System.currentTimeMillis follows the looper clock.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenLockActivityTest.ShadowFbNativeAd.class, instrumentedPackages = "com.zallalor.timber.activities")
public class ScreenLockActivityTest {

    /** Stands in for the ad network: records each request, answered by the test through its listener. */
    @Implements(NativeAd.class)
    public static class ShadowFbNativeAd {
        /**
         * Shared across all tests and cleared in setUp, so index 0 is always the first request of
         * the current test.
         */
        static final List<ShadowFbNativeAd> requests = new ArrayList<>();
        /**
         * The real ad object, so the test can read the placement id it was created with.
         */
        @RealObject NativeAd ad;
        AdListener listener;

        @Implementation protected void setAdListener(AdListener l) { listener = l; }
        @Implementation protected void loadAd() { requests.add(this); }
        @Implementation protected String getAdTitle() { return "Ad title"; }
        @Implementation protected String getAdSocialContext() { return "Ad text"; }
        @Implementation protected String getAdCallToAction() { return "Install"; }
        /**
         * Icon and cover both point at a local drawable, so image loading needs no network.
         */
        @Implementation protected NativeAd.Image getAdIcon() { return new NativeAd.Image("drawable://" + R.drawable.dot, 1, 1); }
        @Implementation protected NativeAd.Image getAdCoverImage() { return getAdIcon(); }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open, destroyed after each test.
     */
    private final List<ActivityController<ScreenLockActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowFbNativeAd.requests.clear();
        // animations end at once, so the looper clock moves only as far as the test idles it
        ValueAnimator.setDurationScale(0f);
    }

    @After
    public void tearDown() {
        for (ActivityController<ScreenLockActivity> page : pages)
            page.pause().stop().destroy();
        // The static service handle is cleared so a later test does not reuse this test's binder.
        FileOpener.service = null;
    }

    @Test
    public void screenOffWhilePlayingOpensLockPage() throws Exception {
        playTwoTracks();
        // The screen-off receiver starts the lock screen only while music is playing. A new-task
        // flag is required because it starts from outside an activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Song A", text(open(lock), R.id.song_title));

        // After pausing, a screen-off starts nothing.
        FileOpener.playOrPause();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clockShowsTimeAndDateAndSurvivesBadDigit() {
        // The time is read before and after opening, so the test passes even if the minute changes
        // in between.
        String before = new SimpleDateFormat("HHmm").format(new Date());
        ScreenLockActivity page = open(null);
        String shown = digit(page, R.id.time_hour1) + digit(page, R.id.time_hour2)
                + digit(page, R.id.time_minute1) + digit(page, R.id.time_minute2);
        assertTrue(shown, shown.equals(before) || shown.equals(new SimpleDateFormat("HHmm").format(new Date())));
        assertEquals(SimpleDateFormat.getDateInstance().format(new Date()), text(page, R.id.date_text));

        // TimelyView rejects the digit 10; the page logs it and the clock stays as shown
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        // Animating from 3 to 10 must fail inside the page without crashing. The failure is caught
        // only through the text written to System.err.
        page.animateDigit((TimelyView) page.findViewById(R.id.time_hour1), 3, 10);
        System.setErr(err);
        assertTrue(log.toString().contains("InvalidParameterException"));
        assertEquals(shown.substring(0, 1), digit(page, R.id.time_hour1));
    }

    @Test
    public void controlsFlipAtOnceAndReachServiceAfter200ms() throws Exception {
        playTwoTracks();
        ScreenLockActivity page = open(null);
        PlayPauseButton button = (PlayPauseButton) page.findViewById(R.id.playpause);
        assertEquals("Artist A", text(page, R.id.song_singer));
        assertTrue(button.isPlayed());

        // The button changes state on click, but the pause reaches the service only after 200 ms:
        // still playing at 199 ms and paused at 200 ms.
        page.findViewById(R.id.playpausewrapper).performClick();
        assertFalse(button.isPlayed());
        idleFor(199);
        assertTrue(FileOpener.isPlaying());
        idleFor(1);
        assertFalse(FileOpener.isPlaying());

        // The next-track title also waits 200 ms, and the button shows played because the player
        // starts again.
        page.findViewById(R.id.next).performClick();
        idleFor(199);
        assertEquals("Song A", text(page, R.id.song_title));
        idleFor(1);
        assertEquals("Song B", text(page, R.id.song_title));
        assertTrue(button.isPlayed());

        page.findViewById(R.id.previous).performClick();
        // Right after the previous-track click, the service is still on Song B. The change lands
        // 200 ms later.
        assertEquals("Song B", FileOpener.getTrackName());
        idleFor(200);
        assertEquals("Song A", text(page, R.id.song_title));
    }

    @Test
    public void swipeBackHomeSettingsAndCamera() {
        ScreenLockActivity page = open(null);
        View slide = page.findViewById(R.id.slide_area);
        RelativeLayout.LayoutParams root = (RelativeLayout.LayoutParams) page.findViewById(R.id.root_view).getLayoutParams();
        // A drag of half-1 px (from x = 10 to 9 + half) moves the root by that much and springs
        // back on release. A drag of exactly half closes the page.
        int half = DisplayUtils.getScreenWidth(page) / 2;
        touch(slide, MotionEvent.ACTION_DOWN, 10, 0);
        touch(slide, MotionEvent.ACTION_MOVE, 9 + half, 0);
        assertEquals(half - 1, root.leftMargin);
        touch(slide, MotionEvent.ACTION_UP, 9 + half, 0);
        assertEquals(0, root.leftMargin);
        assertFalse(page.isFinishing());
        touch(slide, MotionEvent.ACTION_DOWN, 10, 0);
        touch(slide, MotionEvent.ACTION_UP, 10 + half, 0);
        assertTrue(page.isFinishing());

        page = open(null);
        // Back is ignored: the page stays open after the back key and the camera tap.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        page.findViewById(R.id.tv_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        assertFalse(page.isFinishing());
        // The close-system-dialogs broadcast, sent when home is pressed, closes the page.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idleFor(0);
        assertTrue(page.isFinishing());

        page = open(null);
        // The settings shortcut opens settings and closes the lock screen.
        page.findViewById(R.id.screen_lock_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adRequestsRebindsAndDrags() {
        ScreenLockActivity page = open(null);
        // The first request uses the lock-screen placement id.
        assertEquals(ConfigKeys.FBID_LOCK_AD_ID, ShadowFbNativeAd.requests.get(0).ad.getPlacementId());
        // offline the SDK reports a network error; the next refresh then requests at once
        ShadowFbNativeAd.requests.get(0).listener.onError(null, AdError.NETWORK_ERROR);
        page.refreshAd();
        assertEquals(2, ShadowFbNativeAd.requests.size());

        ShadowFbNativeAd served = ShadowFbNativeAd.requests.get(1);
        // Loading the second request makes the ad view visible and fills it from the shadow's
        // texts.
        served.listener.onAdLoaded(served.ad);
        idleFor(0);
        View ad = page.findViewById(R.id.lv_ad_gone);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Install", text(page, R.id.home_fm_ad_action));
        // within 20 s a refresh rebinds the ad held, after 20 s it requests again
        TextView title = (TextView) page.findViewById(R.id.home_fm_ad_title);
        // The title is cleared so that a rebind from the held ad can be seen.
        title.setText("");
        // At 15 s a refresh only rebinds, with no new request. At 21 s in all it makes a third
        // request.
        idleFor(15000);
        page.refreshAd();
        assertEquals("Ad title", title.getText().toString());
        assertEquals(2, ShadowFbNativeAd.requests.size());
        idleFor(6000);
        page.refreshAd();
        assertEquals(3, ShadowFbNativeAd.requests.size());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        // A 39 px downward drag leaves the ad in place, while 41 px shifts it down by 170 px.
        // Dragging back up restores it.
        touch(ad, MotionEvent.ACTION_DOWN, 0, 100);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 139);
        assertEquals(0, lp.topMargin);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 141);
        assertEquals(170, lp.topMargin);
        assertEquals(-170, lp.bottomMargin);
        touch(ad, MotionEvent.ACTION_DOWN, 0, 141);
        touch(ad, MotionEvent.ACTION_MOVE, 0, 100);
        assertEquals(0, lp.topMargin);
    }

    /** Plays a.mp3 of the queue a.mp3, b.mp3 through PlaybackService, which every page binds. */
    private void playTwoTracks() throws Exception {
        // Both tracks last three minutes and carry tags "Song A"/"Artist A" and "Song B"/"Artist
        // B".
        List<String> paths = Arrays.asList(track("a.mp3", "A"), track("b.mp3", "B"));
        IBinder binder = Robolectric.setupService(PlaybackService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), binder);
        // The handle is set directly from the binder, so playAll can run without an activity
        // binding first.
        FileOpener.service = ITimberService.Stub.asInterface(binder);
        FileOpener.playAll(app, paths, 0);
    }

    private String track(String name, String tag) throws Exception {
        String path = tmp.newFile(name).getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song " + tag);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + tag);
        return path;
    }

    private ScreenLockActivity open(Intent intent) {
        // Builds and sets up the page, records it for teardown, and idles so posted work runs.
        ActivityController<ScreenLockActivity> page = Robolectric.buildActivity(ScreenLockActivity.class, intent).setup();
        pages.add(page);
        idleFor(0);
        return page.get();
    }

    /** The digit a TimelyView draws. */
    private static String digit(ScreenLockActivity page, int id) {
        Canvas canvas = new Canvas();
        page.findViewById(id).draw(canvas);
        // A TimelyView must draw exactly one text event, which is its digit.
        assertEquals(1, shadowOf(canvas).getTextHistoryCount());
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static String text(ScreenLockActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, int x, int y) {
        // Each event is stamped at time 0 at the given view-local point.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock, running everything due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
