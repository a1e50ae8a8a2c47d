/*
 * Base for the app's screens that follow playback: onCreate binds to the playback service through
 * FileOpener, and once connected the binder's interface is stored in the static FileOpener.service
 * that all callers share. Between onStart and onStop an ActivityReceiver turns five playback
 * broadcasts into calls to onPlay, onRefresh and onPlaylistChanged, which fan out to listeners
 * added with addListener. Subclasses override those methods instead and call super. onDestroy
 * unbinds, unregisters and drops the listeners. It also builds the shared options menu, fades the
 * quick controls as a sliding panel moves, and offers a task that installs the quick controls
 * fragment.
 */
package com.zallalor.timber.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brinedor.musicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zallalor.timber.subfragments.QuickControlsFragment;
import com.zallalor.timber.utils.TimberUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.FileOpener;
import unnamed.ITimberService;
import unnamed.MediaActionListener;
import unnamed.NavigationUtils;
import unnamed.ThemePreferences;

public class BaseActivity extends BaseThemedActivity implements ServiceConnection, MediaActionListener
{
    /**
     * Created once in onCreate and registered again by each onStart; it references this activity
     * only weakly.
     */
    private ActivityReceiver activityReceiver;

    /**
     * Token from bindToService; onDestroy unbinds only while it is non-null and then nulls it, so
     * the unbind happens at most once.
     */
    private FileOpener.ServiceToken serviceToken;

    /**
     * Notified in insertion order. Duplicates are kept, so a listener added twice is called twice
     * and needs two removeListener calls. Listeners must not add or remove themselves while being
     * notified, because the for-each iterators would throw ConcurrentModificationException.
     */
    private final ArrayList<MediaActionListener> listeners = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding starts here, but the service is usable only after onServiceConnected has stored
        // its interface.
        serviceToken = FileOpener.bindToService(this, this);
        activityReceiver = new ActivityReceiver(this);
    }

    protected void onStart()
    {
        super.onStart();
        // The receiver hears these actions only while the activity is started; broadcasts sent
        // while it is stopped are lost, and onResume makes up for that.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallalor.timber.playstatechanged");
        filter.addAction("com.zallalor.timber.metachanged");
        filter.addAction("com.zallalor.timber.refresh");
        filter.addAction("com.zallalor.timber.playlistchanged");
        filter.addAction("com.zallalor.timber.trackerror");
        registerReceiver(activityReceiver, filter);
    }

    protected void onStop()
    {
        super.onStop();
        // Pairs with the registration in onStart, so a restart does not register it twice.
        try
        {
            unregisterReceiver(activityReceiver);
        }
        catch (Throwable e) {}
    }



    public void onResume()
    {
        super.onResume();
        // Calls onPlay on each resume so listeners redraw the current track even if metachanged
        // broadcasts were missed while the receiver was unregistered.
        onPlay();
    }

    public void onServiceConnected(final ComponentName className, final IBinder service)
    {
        // Wraps the binder as ITimberService in the shared static field before notifying, so
        // listeners reacting to onPlay can already reach the service.
        FileOpener.service = ITimberService.Stub.asInterface(service);
        onPlay();
    }

    public void onServiceDisconnected(final ComponentName classname)
    {
        // Only the shared field is cleared; serviceToken is kept, so onDestroy still unbinds.
        FileOpener.service = null;

    }

    protected void onDestroy() {
        super.onDestroy();
        if (serviceToken != null) {
            FileOpener.unbindFromService(serviceToken);
            serviceToken = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as it is once onStop has run or if the activity is destroyed before onStart. Any failure
        // here is ignored.
        try
        {
            unregisterReceiver(activityReceiver);
        }
        catch (Throwable e) {}

        // Releases this activity's references to the listeners once it is gone.
        listeners.clear();
    }

    /**
     * Each listener is called in turn; with no listeners this does nothing. Subclass overrides
     * call super to keep this fan-out.
     */
    @Override
    public void onPlay()
    {
        for (MediaActionListener lis : listeners)
        {
            if (lis != null)
                lis.onPlay();
        }
    }

    /**
     * Same fan-out as onPlay, reached through the refresh broadcast.
     */
    @Override
    public void onRefresh()
    {
        for (MediaActionListener lis : listeners)
        {
            if (lis != null)
                lis.onRefresh();
        }
    }

    /**
     * Same fan-out, reached through the playlistchanged broadcast.
     */
    @Override
    public void onPlaylistChanged()
    {
        for (MediaActionListener lis : listeners)
        {
            if (lis != null)
            {
                lis.onPlaylistChanged();
            }
        }
    }

    public void addListener(final MediaActionListener listener)
    {
        // Adding the activity to its own list would recurse without end: onPlay would call
        // this.onPlay, which walks the list again. Subclasses override the callbacks instead.
        if(listener == this)
            throw new UnsupportedOperationException("Override the method, edon't add a listenr");

        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(final MediaActionListener listener)
    {
        // ArrayList.remove drops only the first equal entry; an absent or null listener leaves the
        // list unchanged.
        if (listener != null)
            listeners.remove(listener);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The equalizer item is dropped whenever TimberUtils.hasEffectsPanel reports false, so
        // onOptionsItemSelected only sees it when that check passed.
        if(!TimberUtils.hasEffectsPanel(this))
            menu.removeItem(R.id.action_equalizer);
        // Tints the menu with the key from getATEKey, which subclasses may override;
        // ScreenLockActivity returns null.
        ThemePreferences.applyMenu(this, this.getATEKey(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The toolbar home arrow acts as Back, going straight to the superclass handler.
                super.onBackPressed();
                return true;
            case R.id.action_shuffle:
                // Shuffle runs through a Handler on the current thread 80 ms later, while the menu
                // event returns true at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileOpener.shuffleAll(BaseActivity.this);
                    }
                },80);
                return true;
            case R.id.action_equalizer:
                NavigationUtils.navigateToEqualizer(this);
                return true;
            case R.id.action_settings:
                NavigationUtils.navigateToSettings(this);
                return true;
            case R.id.action_search:
                NavigationUtils.navigateToSearch(this);
                return true;

        }
        // Ids not handled above are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void attachPanelSlideListener(SlidingUpPanelLayout slideUpPanel)
    {
        // The quick controls fade opposite to the panel: alpha is 1 minus progress, so at progress
        // 0.25 they show at 0.75, and collapsed or expanded pins the value at 1 or 0. The static
        // topContainer is checked each time because it may be null.
        slideUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideprogress) {
                View quickControls = QuickControlsFragment.topContainer;
                if (quickControls != null)
                {
                    quickControls.setAlpha(1 - slideprogress);
                }

            }

            @Override
            public void onPanelCollapsed(View panel) {
                View quickControls = QuickControlsFragment.topContainer;
                if (quickControls != null)
                {
                    quickControls.setAlpha(1);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                View quickControls = QuickControlsFragment.topContainer;
                if (quickControls != null)
                {
                    quickControls.setAlpha(0);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }

    /**
     * Installs the quick controls: doInBackground runs on a worker thread and commits a new
     * QuickControlsFragment into quickcontrols_container with commitAllowingStateLoss, which does
     * not throw if state was already saved. onPostExecute then runs on the main thread. The
     * returned "Executed" is only passed along; showQuickControls does not use it.
     */
    public class QuickControlsTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(String... params) {
            return loadQuickControls(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showQuickControls((String) result);
        }

        protected String loadQuickControls(String... args) {

            QuickControlsFragment fragment = new QuickControlsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.quickcontrols_container, fragment).commitAllowingStateLoss();

            return "Executed";
        }

        protected void showQuickControls(String result) {
            // Tapping the fragment's top container opens the now playing screen, passing false to
            // navigateToNowplaying.
            QuickControlsFragment.topContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.navigateToNowplaying(BaseActivity.this, false);
                }
            });

        }
    }

    /**
     * Static and holding the activity through a WeakReference, so the registered receiver does not
     * keep a finished activity reachable; once the activity is collected, broadcasts are ignored.
     */
    static final class ActivityReceiver extends BroadcastReceiver
    {
        private final WeakReference<BaseActivity> activityRef;

        public ActivityReceiver(final BaseActivity baseactivity)
        {
            activityRef = new WeakReference<>(baseactivity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final BaseActivity baseActivity = activityRef.get();
            if(baseActivity != null)
            {
                // metachanged maps to onPlay, which ScreenLockActivity also uses to redraw its
                // song info; actions outside the filter match no branch.
                if (action.equals("com.zallalor.timber.metachanged"))
                    baseActivity.onPlay();
                else if (action.equals("com.zallalor.timber.playstatechanged"))
                        ; // play state changes need no update here
                else if (action.equals("com.zallalor.timber.refresh"))
                    baseActivity.onRefresh();
                else if(action.equals("com.zallalor.timber.playlistchanged"))
                    baseActivity.onPlaylistChanged();
                else if(action.equals("com.zallalor.timber.trackerror")) {

                    // The trackname extra is formatted into error_playing_track and shown briefly.
                    Toast.makeText(baseActivity, context.getString(R.string.error_playing_track, intent.getStringExtra("trackname")), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
