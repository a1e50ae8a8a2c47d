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

    private final ITimberService.Stub binder = new ITimberService.Stub() {
        @Override
        public void open(List<String> paths, int position) {
            PlayerManager.getInstance().open(paths, position);
        }

        @Override
        public void play() {
            PlayerManager.getInstance().play();
        }

        @Override
        public void pause() {
            PlayerManager.getInstance().pause();
        }

        @Override
        public boolean isPlaying() {
            return PlayerManager.getInstance().isPlaying();
        }

        @Override
        public void next() {
            PlayerManager.getInstance().next();
        }

        @Override
        public void prev(boolean force) {
            PlayerManager.getInstance().prev(force);
        }

        @Override
        public String getTrackName() {
            return PlayerManager.getInstance().getTrackName();
        }

        @Override
        public String getArtistName() {
            return PlayerManager.getInstance().getArtistName();
        }

        @Override
        public long getAlbumId() {
            return PlayerManager.getInstance().getAlbumId();
        }

        @Override
        public int getAudioSessionId() {
            return PlayerManager.getInstance().getAudioSessionId();
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Paused or stopped: the screen goes off without the lock page.
            if (PlayerManager.getInstance().isPlaying()) {
                Intent lock = new Intent(context, ScreenLockActivity.class);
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
        PlayerManager.init(this);
        // SCREEN_OFF is delivered only to receivers registered at runtime.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
