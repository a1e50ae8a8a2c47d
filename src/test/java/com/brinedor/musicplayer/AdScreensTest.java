/*
 * Drives the app's ad-related screens under Robolectric, with the helpers offline, opened, logs,
 * waitFor, text and proxy taken from the static import of AdTestEnv. The tests cover the splash
 * screen's three-second hand-off to MainActivity or to a held full-screen ad, and the guide shown
 * on the first launch. They also cover the full-screen ad's countdown and close paths, and an
 * alternate ad screen paired with FacebookAdProvider. setUp records the main looper's uptime as
 * start and holds an ad in AdManager; tests that need no held ad clear it. idleTo measures every
 * wait from that start.
 */
package com.brinedor.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AdTestEnv.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.commonlibrary.view.RoundProgressBar;
import com.zallalor.timber.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.FacebookAdProvider;
import unnamed.NativeAdInfo;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private static final String MAIN = MainActivity.class.getName();
    private long start;

    @Before
    public void setUp() {
        offline();
        // start is the origin for idleTo and is read before any activity exists, so the splash
        // delay is measured from here.
        start = SystemClock.uptimeMillis();
        NativeAdInfo ad = new NativeAdInfo();
        ad.title = "Ad title";
        ad.socialContext = "Ad body";
        ad.callToAction = "Install";
        // A held ad sends the splash screen to LaunchFullAdActivity and gives the full-ad screens
        // their texts. Tests that expect MainActivity or a fresh ad request set it to null first.
        AdManager.getInstance().setCurrentAd(ad);
    }

    @AfterClass
    public static void tearDown() {
        // Runs once, after the last test of the class, passing null for both proxy arguments, as
        // AppStartTest does at its end.
        proxy(null, null);
    }

    private void idleTo(long ms) {
        // Idles only the part still left up to start + ms, so idleTo(3000) right after
        // idleTo(2990) advances the clock by 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + ms - SystemClock.uptimeMillis()));
    }

    @Test
    public void splashWithoutWifiOpensMainAfter3sBackCancelsSkipOpensAtOnce() {
        AdManager.getInstance().setCurrentAd(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing at 2990 ms and MainActivity at 3000 ms pins the wait to 3 s; with no Wi-Fi, no
        // AdRequest event is logged.
        idleTo(2990);
        assertNull(opened());
        idleTo(3000);
        assertEquals(MAIN, opened());
        assertTrue(splash.isFinishing());
        assertEquals(0, logs("EventManager", "AdRequest"));

        splash = Robolectric.setupActivity(SplashActivity.class);
        // Back during the wait cancels the hand-off, so nothing opens even at 8000 ms.
        splash.onBackPressed();
        idleTo(8000);
        assertNull(opened());

        splash = Robolectric.setupActivity(SplashActivity.class);
        // The enter button skips the wait and opens MainActivity at once.
        splash.findViewById(R.id.MainActivity_enter).performClick();
        assertEquals(MAIN, opened());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithAFullAdHeldOpensItAfter3sAndItsCancelOpensMain() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idleTo(2990);
        assertNull(opened());
        idleTo(3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchFullAdActivity.class.getName(), next.getComponent().getClassName());
        // The source extra names SplashActivity; with this source, cancelling the ad opens
        // MainActivity, while the ScreenLockActivity case below opens nothing.
        assertEquals("SplashActivity", next.getStringExtra("EXTRA_FULL_AD_FROM_SOURCE"));
        assertTrue(splash.isFinishing());
        LaunchFullAdActivity ad = Robolectric.buildActivity(LaunchFullAdActivity.class, next).setup().get();
        ad.findViewById(R.id.btn_cancel).performClick();
        assertEquals(MAIN, opened());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void splashWithWifiRequestsAnAdAndFallsBackOnTheSdkError() throws Exception {
        AdManager.getInstance().setCurrentAd(null);
        ConnectivityManager cm = (ConnectivityManager) offline().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi marked connected the splash logs one AdRequest. The SDK still fails offline,
        // and the 3 s hand-off to MainActivity goes ahead.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(1, logs("EventManager", "AdRequest"));
        // Offline the SDK answers with an error (network, or reloaded too often).
        waitFor(() -> logs("FULL_AD_REQUEST", "FAILURE") > 0);
        idleTo(3000);
        assertEquals(MAIN, opened());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void roundProgressBarDrawsTheArcOfProgressOverMax() {
        RoundProgressBar bar = new RoundProgressBar(offline());
        bar.setMax(100);
        bar.setRoundWidth(6.0F);
        bar.setProgress(25);
        Canvas canvas = new Canvas();
        bar.layout(0, 0, 100, 100);
        bar.draw(canvas);
        // A full ring, then the arc clockwise from the top: 25 of 100 = 90 degrees.
        ShadowCanvas.ArcPaintHistoryEvent arc = shadowOf(canvas).getDrawnArc(0);
        // One oval draws the full ring. The arc's oval sits half the 6 px stroke inside the 100 px
        // bounds, from 3 to 97, and it starts at -90 degrees.
        assertEquals("1 -90.0 90.0 6.0 " + new RectF(3, 3, 97, 97), shadowOf(canvas).getOvalPaintHistoryCount()
                + " " + arc.startAngle + " " + arc.sweepAngle + " " + arc.paint.getStrokeWidth() + " " + arc.oval);
    }

    @Test
    public void mainOpensTheGuideOnTheFirstLaunchOnly() {
        // The first MainActivity opens the guide and the second does not, so the first-launch mark
        // outlives the activity.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(GuideActivity.class.getName(), opened());
        Robolectric.setupActivity(MainActivity.class);
        assertNotEquals(GuideActivity.class.getName(), opened());
    }

    /**
     * Switches without animation, then idles the main looper so the page change and the indicator
     * updates run before the caller reads any views.
     */
    private static ViewPager page(GuideActivity guide, int page) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void guidePagesIndicatorsStartButtonAndDrag() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_view_pager_indicators);
        // On each page, only the indicator with that page's index is enabled.
        for (int p = 0; p < 3; p++) {
            page(guide, p);
            for (int i = 0; i < 3; i++)
                assertEquals(i == p, dots.getChildAt(i).isEnabled());
        }
        ViewPager pager = page(guide, 1); // all three pages attached
        String cells = "";
        // Pager children need not be in page order. Each cell's text, image resource and
        // start-button visibility are therefore joined into one string, and each expected page is
        // searched for in it.
        for (int c = 0; c < 3; c++) {
            View cell = pager.getChildAt(c);
            cells += ((TextView) cell.findViewById(R.id.guide_cell_text)).getText() + "/" + shadowOf(((ImageView)
                    cell.findViewById(R.id.guide_cell_image)).getDrawable()).getCreatedFromResId() + "/"
                    + cell.findViewById(R.id.guide_cell_btn_start).getVisibility() + ";";
        }
        int[][] pages = {{R.string.guide_tip_step1, R.drawable.guide_image1, View.GONE},
                {R.string.guide_tip_step2, R.drawable.guide_image2, View.GONE},
                {R.string.guide_tip_step3, R.drawable.guide_image3, View.VISIBLE}};
        for (int[] p : pages)
            assertTrue(cells, cells.contains(guide.getString(p[0]) + "/" + p[1] + "/" + p[2] + ";"));
        page(guide, 2);
        // Reaching the last page opens nothing by itself; its start button opens MainActivity and
        // finishes the guide.
        assertNull(opened());
        guide.findViewById(R.id.guide_cell_btn_start).performClick();
        assertEquals(MAIN, opened());
        assertTrue(guide.isFinishing());

        guide = Robolectric.setupActivity(GuideActivity.class);
        pager = page(guide, 2);
        // A leftward drag on the last page: DOWN at x 250, then MOVE at 200 and 150, 100 px in
        // all, is expected to open MainActivity.
        for (int x = 250, action = MotionEvent.ACTION_DOWN; x >= 150; x -= 50, action = MotionEvent.ACTION_MOVE)
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start, action, x, 60, 0));
        assertEquals(MAIN, opened());
        assertNull(opened()); // once for the whole drag
        assertTrue(guide.isFinishing());
    }

    private static ActivityController<LaunchFullAdActivity> fullAd(String from) {
        // Builds and resumes a full ad screen whose source extra decides where closing leads.
        return Robolectric.buildActivity(LaunchFullAdActivity.class,
                new Intent().putExtra("EXTRA_FULL_AD_FROM_SOURCE", from)).setup();
    }

    @Test
    public void fullAdCountsDownOncePerSecondThenOpensMainForSplash() throws Exception {
        final LaunchFullAdActivity ad = fullAd("SplashActivity").get();
        assertEquals("Ad title|Ad body|Install", text(ad, R.id.title_text, R.id.content_text, R.id.action_text));
        // The cancel button starts at "Close 12". substring(6) drops the six characters of "Close
        // " so the watcher records only the number after each change.
        assertEquals("Close 12", text(ad, R.id.btn_cancel));
        final List<CharSequence> shown = new ArrayList<CharSequence>();
        ((TextView) ad.findViewById(R.id.btn_cancel)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString().substring(6)); }
        });
        long begin = System.currentTimeMillis();
        // The countdown runs on a java.util.Timer: 12 real seconds.
        waitFor(ad::isFinishing);
        // Twelve values, 11 down to 0, one second apart: at least 11 s pass before the screen
        // finishes, and each value appears once, in order.
        assertTrue(System.currentTimeMillis() - begin >= 11000);
        assertEquals("11 10 9 8 7 6 5 4 3 2 1 0", String.join(" ", shown));
        assertEquals(MAIN, opened());
    }

    @Test
    public void fullAdCancelClosesAtOnceAndAClickThenPauseCloses() {
        LaunchFullAdActivity ad = fullAd("ScreenLockActivity").get();
        // From ScreenLockActivity, cancel closes the screen without opening anything.
        ad.findViewById(R.id.btn_cancel).performClick();
        assertTrue(ad.isFinishing());

        ActivityController<LaunchFullAdActivity> clicked = fullAd("ScreenLockActivity");
        // The click broadcast alone keeps the screen open; the next pause finishes it, and this
        // source opens no activity.
        offline().sendBroadcast(new Intent(LaunchFullAdActivity.ACTION_FULL_AD_CLICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked.get().isFinishing());
        clicked.pause();
        assertTrue(clicked.get().isFinishing());
        assertNull(opened());
        clicked.stop().destroy();
    }

    @Test
    public void fullAdLeftByBackCountsNoFurther() throws Exception {
        ActivityController<LaunchFullAdActivity> c = fullAd("SplashActivity");
        // After back and destroy the countdown must not go on: 1.5 s later, with the looper idled,
        // the button still reads "Close 12".
        c.get().onBackPressed();
        c.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Close 12", text(c.get(), R.id.btn_cancel));
        assertNull(opened());
    }

    @Test
    public void alternateAdShowsTheAdAndItsExitReloadsTheProvider() throws Exception {
        FacebookAdProvider provider = new FacebookAdProvider();
        // Offline each load fails with an onFailed event. Counts 1, 2 and 3 follow the load after
        // init, the reload after the alternate screen is destroyed, and the load that show()
        // starts.
        provider.init("alternate-ad-test", "id", 1, 3600000, offline());
        waitFor(() -> logs("EventManager", "onFailed") == 1);

        ActivityController<LaunchNewFullAdActivity> c = Robolectric.buildActivity(LaunchNewFullAdActivity.class).setup();
        LaunchNewFullAdActivity ad = c.get();
        // The alternate screen shows the ad held in AdManager since setUp.
        assertEquals("Ad title|Ad body|Install",
                text(ad, R.id.home_fm_ad_title, R.id.home_fm_ad_content, R.id.home_fm_ad_action));
        ad.findViewById(R.id.close).performClick();
        assertTrue(ad.isFinishing());
        c.destroy();
        waitFor(() -> logs("EventManager", "onFailed") == 2);

        // Never loaded counts as expired: show() loads again and shows nothing.
        assertFalse(provider.show());
        waitFor(() -> logs("EventManager", "onFailed") == 3);
        assertNull(opened());

        ad = Robolectric.setupActivity(LaunchNewFullAdActivity.class);
        // The exit button also finishes the alternate screen.
        ad.findViewById(R.id.exit).performClick();
        assertTrue(ad.isFinishing());
    }
}
