package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * Interface of the playback service. The service lives in the app's own process, so only the
 * local binder is handed out; there is no remote transaction code.
 */
public interface ITimberService extends IInterface {

    /** Replaces the queue with paths and plays the entry at position. */
    void open(List<String> paths, int position);

    void play();

    void pause();

    boolean isPlaying();

    void next();

    /** force goes to the previous track even when the current one has been playing a while. */
    void prev(boolean force);

    String getTrackName();

    String getArtistName();

    long getAlbumId();

    int getAudioSessionId();

    abstract class Stub extends Binder implements ITimberService {

        /**
         * Must be the same for attachInterface and queryLocalInterface; if it differs, asInterface
         * returns null.
         */
        private static final String DESCRIPTOR = "unnamed.ITimberService";

        public Stub() {
            // Registers this object so that queryLocalInterface on it returns the object itself.
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the local interface behind obj; null (or a foreign binder) gives null. */
        public static ITimberService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // Only a binder in this process carrying this descriptor yields an object; a proxy
            // from another process gives null.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITimberService)
                return (ITimberService) local;
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
