/*
 * Runs the main, search, now-playing and settings screens against a real PlaybackService bound
 * through Robolectric. Each test uses a Music folder holding two empty mp3 files and one text
 * file. Every media player reports a one-minute length, and only Alpha carries title and artist
 * tags, so Beta shows its file name. The create listener captures the latest player's shadow, so
 * tests can read its state and data source. AsyncTasks run inline, and the main looper is idled
 * after each action, so the UI results can be asserted right away.
 */
package com.zallalor.timber.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.AudioEffect;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.musicplayer.GuideActivity;
import com.brinedor.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.subfragments.QuickControlsFragment;
import com.zallalor.timber.utils.Helpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import unnamed.AdManager;
import unnamed.FileEntry;
import unnamed.FileFoldersAdapter;
import unnamed.FileOpener;
import unnamed.MediaActionListener;
import unnamed.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {

    private Application app;
    private String alpha, beta;
    /**
     * A one-element array lets the create-listener lambda store the newest player shadow.
     */
    private final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Alpha.mp3, Beta.mp3 and Beta notes.txt are created here. The text file checks that
        // non-audio files are left out of the lists.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        alpha = audio(music, "Alpha.mp3");
        beta = audio(music, "Beta.mp3");
        audio(music, "Beta notes.txt");
        // The Music folder is saved as the only root, so the folder browser and search list only
        // these files.
        AdManager.saveRootFilePaths(app, Collections.singletonList(music.getPath()));
        // Host media: every file plays for a minute; only Alpha carries tags.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        ShadowMediaMetadataRetriever.addMetadata(alpha, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song A");
        ShadowMediaMetadataRetriever.addMetadata(alpha, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist A");
        // The service is created once per test, and its binder is registered so any bindService to
        // PlaybackService connects to this instance.
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        // AsyncTasks run on the calling thread, so their results are ready once the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String audio(File dir, String name) throws IOException {
        // Creates the folder if needed and writes an empty file. Only the shadows supply length
        // and tags.
        dir.mkdirs();
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        return f.getPath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs n frames of 20 ms each. Each frame advances the looper clock and lets the panel's
     * scroller move one step.
     */
    private static void frames(SlidingUpPanelLayout panel, int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    private MainActivity startMain() {
        // Starting MainActivity binds the service; idling completes the connection.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void playbackRunsThroughTheBoundServiceAndReachesListeners() throws IOException {
        // The controller is kept so the activity can be destroyed at the end and its unbinding
        // checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // FileOpener.service becomes non-null only after the bind has connected.
        assertNotNull(FileOpener.service);

        FileOpener.playAll(main, Arrays.asList(alpha, beta), 0);
        idle();
        assertEquals("Song A", text(main, R.id.quick_title));
        assertEquals("Artist A", text(main, R.id.quick_artist));
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        main.findViewById(R.id.quick_play_pause).performClick();
        // The quick-control click pauses the player synchronously, with no idle needed.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        assertEquals("Play", text(main, R.id.quick_play_pause));
        FileOpener.playOrPause();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        FileOpener.next();
        idle();
        // next moves the same player on to Beta's data source.
        assertEquals(DataSource.toDataSource(beta), player[0].getDataSource());
        assertEquals("Beta.mp3", text(main, R.id.quick_title)); // untagged: file name
        FileOpener.previous(main, true);
        idle();
        assertEquals("Song A", text(main, R.id.quick_title));

        // Counters for onPlay, onRefresh and onPlaylistChanged, in that order.
        final int[] calls = new int[3];
        main.addListener(new MediaActionListener() {
            public void onPlay() { calls[0]++; }
            public void onRefresh() { calls[1]++; }
            public void onPlaylistChanged() { calls[2]++; }
        });
        // Each broadcast action must reach exactly one listener method once.
        app.sendBroadcast(new Intent("com.zallalor.timber.metachanged"));
        app.sendBroadcast(new Intent("com.zallalor.timber.refresh"));
        app.sendBroadcast(new Intent("com.zallalor.timber.playlistchanged"));
        idle();
        assertArrayEquals(new int[]{1, 1, 1}, calls);

        // The broken file lies outside the Music root. addException makes setting it as a data
        // source throw an IOException.
        String broken = audio(new File(app.getCacheDir(), "other"), "Broken.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("bad file"));
        FileOpener.playAll(main, Collections.singletonList(broken), 0);
        idle();
        // The failure surfaces as a toast that names the file.
        assertEquals("Could not play Broken.mp3", ShadowToast.getTextOfLatestToast());

        // Adding the activity itself as a listener is expected to throw.
        assertThrows(UnsupportedOperationException.class, () -> main.addListener(main));

        controller.pause().stop().destroy();
        // After destroy, the one unbound connection is the activity itself, so MainActivity is the
        // ServiceConnection.
        assertEquals(Collections.singletonList(main), shadowOf(app).getUnboundServiceConnections());
    }

    @Test
    public void aQueueTappedInTheFolderBrowserPlaysToItsEndThenTheBarShowsPlay() {
        MainActivity main = startMain();
        ListView list = (ListView) main.findViewById(R.id.files_folders_list);
        list.performItemClick(null, 0, 0); // Music
        idle();
        list.performItemClick(null, 1, 0); // Alpha.mp3, then Beta.mp3
        idle();
        assertEquals("Pause", text(main, R.id.quick_play_pause));
        // Each track lasts 60 s, so after one minute Beta is playing, and after a second minute
        // the queue has ended and the bar shows Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Beta.mp3", text(main, R.id.quick_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(FileOpener.isPlaying());
        assertEquals("Play", text(main, R.id.quick_play_pause));
    }

    @Test
    public void mainScreenPanelMenuAndBar() {
        MainActivity main = startMain();
        // The first start of MainActivity opens the guide screen.
        assertEquals(GuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        View bar = QuickControlsFragment.topContainer;
        View container = main.findViewById(R.id.quickcontrols_container);
        assertTrue(bar.isShown() && container.findViewById(R.id.topContainer) == bar);
        // Drag the panel up the way its own scroller does, one 20 ms frame at a time.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        frames(panel, 1);
        // The offset is how far the quick-controls container has slid, as a fraction of the
        // distance it can travel above the collapsed panel height.
        int range = container.getHeight() - panel.getPanelHeight();
        float offset = (float) (panel.getHeight() - panel.getPanelHeight() - container.getTop()) / range;
        assertTrue(offset > 0 && offset < 1);
        // The bar fades as the panel opens: its alpha equals 1 minus the slide offset, so part-way
        // through it is partly transparent.
        assertEquals(1 - offset, bar.getAlpha(), 0.01f);
        // Thirty 20 ms frames, 600 ms in all, let the scroller settle in the expanded state, where
        // the bar is fully transparent.
        frames(panel, 30);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(0f, bar.getAlpha(), 0f);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        frames(panel, 30);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(1f, bar.getAlpha(), 0f);

        shadowOf(main).clickMenuItem(R.id.action_shuffle);
        // Shuffle starts playback only after 80 ms: it is not yet playing at 79 ms and is playing
        // at 80 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(79));
        assertFalse(FileOpener.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(FileOpener.isPlaying());
        HashSet<String> queue = new HashSet<>();
        // Three calls to next on a two-track queue must between them name both tracks, tagged
        // Alpha as Song A and untagged Beta by its file name.
        for (int i = 0; i < 3; i++) {
            queue.add(FileOpener.getTrackName());
            FileOpener.next();
        }
        assertEquals(new HashSet<>(Arrays.asList("Song A", "Beta.mp3")), queue);

        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The equalizer item is hidden while no installed app handles the audio-effect panel
        // intent.
        assertNull(menu.findItem(R.id.action_equalizer));
        Intent eq = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        ResolveInfo panelApp = new ResolveInfo();
        panelApp.activityInfo = new ActivityInfo();
        panelApp.activityInfo.packageName = "com.example.fx";
        panelApp.activityInfo.name = "com.example.fx.Panel";
        // Once an activity resolves the intent, rebuilding the menu shows the item.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(eq, panelApp);
        menu.clear();
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_equalizer));
        shadowOf(main).clickMenuItem(R.id.action_equalizer);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(eq.getAction(), opened.getAction());
        // The panel is opened with the player's current audio session id.
        assertEquals(FileOpener.getAudioSessionId(), opened.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the quick-controls bar opens the now-playing screen.
        bar.performClick();
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchPlaysMatchNowPlayingDrivesItSettingsSwitchTheme() {
        startMain();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.search_query);
        ListView results = (ListView) search.findViewById(R.id.search_results);
        // The match ignores case. "Beta notes.txt" also contains the text but is not audio, so
        // only Beta.mp3 counts.
        query.setText("BETA");
        assertEquals(1, results.getCount()); // the .txt is no audio
        query.setText("");
        // An empty query shows no results rather than every file.
        assertEquals(0, results.getCount());
        query.setText("a");
        assertEquals(Arrays.asList("Alpha.mp3", "Beta.mp3"),
                Arrays.asList(results.getItemAtPosition(0), results.getItemAtPosition(1)));
        // Row 1 is Beta.mp3.
        results.performItemClick(null, 1, 1);
        idle();
        assertEquals("Beta.mp3", FileOpener.getTrackName());

        NowPlayingActivity now = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        idle();
        assertEquals("Beta.mp3", text(now, R.id.now_playing_title));
        Button playPause = (Button) now.findViewById(R.id.now_playing_play_pause);
        assertEquals("Pause", playPause.getText().toString());
        playPause.performClick();
        // The play/pause button pauses at once, and its label changes to Play.
        assertFalse(FileOpener.isPlaying());
        assertEquals("Play", playPause.getText().toString());
        now.findViewById(R.id.now_playing_next).performClick();
        idle();
        // The tagged Alpha shows its title and artist tags on this screen as well.
        assertEquals("Song A", text(now, R.id.now_playing_title));
        assertEquals("Artist A", text(now, R.id.now_playing_artist));
        now.findViewById(R.id.now_playing_previous).performClick();
        idle();
        assertEquals("Beta.mp3", text(now, R.id.now_playing_title));
        // Moving to the previous track starts playback again, even though it was paused before.
        assertTrue(FileOpener.isPlaying());

        // Before any change, the theme key is light_theme.
        assertEquals("light_theme", search.getATEKey());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ListView prefs = (ListView) settings.findViewById(android.R.id.list);
        // Clicking the first preference row switches the stored theme to dark. Activities created
        // after that use the dark key.
        prefs.performItemClick(prefs.getAdapter().getView(0, null, prefs), 0, 0);
        assertEquals("dark_theme", Helpers.getATEKey(app));
        assertEquals("dark_theme", Robolectric.buildActivity(SearchActivity.class).setup().get().getATEKey());
        // The folder list's rows take the dark texts
        View row = new FileFoldersAdapter(app, null, Collections.singletonList(new FileEntry("Music", "/m", true)))
                .getView(0, null, prefs);
        // In the dark theme, folder rows draw the title in white and the item count in grey.
        assertEquals(0xFFFFFFFF, ((TextView) row.findViewById(R.id.listViewTitleText)).getCurrentTextColor());
        assertEquals(0xFFBDBDBD, ((TextView) row.findViewById(R.id.folder_item_count)).getCurrentTextColor());
    }
}
