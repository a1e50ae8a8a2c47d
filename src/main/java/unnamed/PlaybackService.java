/*
 * A service that is both started and bound. init starts it, onCreate builds the shared
 * PlayerManager and registers for screen-off broadcasts, and onBind hands out one local Stub whose
 * every method forwards to that PlayerManager. START_STICKY asks the system to recreate the
 * service after it is killed. The screen-off receiver opens ScreenLockActivity only while playback
 * runs, and onDestroy unregisters that receiver.
 */
package unnamed;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zallalor.timber.activities.ScreenLockActivity;

import java.util.List;

/**
 * Keeps the player alive and hands activities an ITimberService over PlayerManager. While music
 * plays, turning the screen off brings up the lock-screen page.
 */
public class PlaybackService extends Service {

    /**
     * Set in onCreate; the binder and the receiver both dereference it, and the lifecycle runs
     * onCreate before onBind and before the receiver is registered.
     */
    private PlayerManager player;

    /**
     * The same Stub is returned to every binding client; because the constructor attaches it
     * locally, asInterface gives back this object itself.
     */
    private final ITimberService.Stub binder = new ITimberService.Stub() {
        @Override
        public void open(List<String> paths, int position) {
            player.open(paths, position);
        }

        @Override
        public void play() {
            player.play();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void next() {
            player.next();
        }

        @Override
        public void prev(boolean force) {
            player.prev(force);
        }

        @Override
        public String getTrackName() {
            return player.getTrackName();
        }

        @Override
        public String getArtistName() {
            return player.getArtistName();
        }

        @Override
        public long getAlbumId() {
            return player.getAlbumId();
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Paused or stopped: the screen goes off without the lock page.
            if (player.isPlaying()) {
                Intent lock = new Intent(context, ScreenLockActivity.class);
                // Needed because the receiver's context is not an Activity, and startActivity from
                // such a context requires a new task.
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    };

    public static void init(Context context) {
        context.startService(new Intent(context, PlaybackService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init keeps an existing instance, so a recreated service reuses the process's
        // PlayerManager unless release cleared it.
        PlayerManager.init(this);
        player = PlayerManager.getInstance();
        // SCREEN_OFF is delivered only to receivers registered at runtime.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intent contents, including the null intent of a sticky restart, are ignored; the service
        // only has to keep running.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
