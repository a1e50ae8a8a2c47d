/*
 * Keeps the playback state in a process-wide singleton. init creates it with the application
 * context, open replaces the queue, and every track change goes through playAt. playAt reads the
 * tags and album id, then resets, prepares and starts a MediaPlayer that is created on first use.
 * next and prev wrap around the queue, while natural completion stops after the last entry. Each
 * change is announced with a plain broadcast of META_CHANGED or PLAYSTATE_CHANGED, or TRACK_ERROR
 * carrying the track name. getInstance returns null before init and after release.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the one MediaPlayer of the app and its queue of file paths. Track changes, play/pause and
 * failures are broadcast with the actions BaseActivity listens for.
 */
public class PlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String META_CHANGED = "com.zallalor.timber.metachanged";
    public static final String PLAYSTATE_CHANGED = "com.zallalor.timber.playstatechanged";
    public static final String TRACK_ERROR = "com.zallalor.timber.trackerror";

    private static PlayerManager instance;

    private final Context context;
    private MediaPlayer player;
    private final List<String> queue = new ArrayList<String>();
    /**
     * Index into queue of the current track; -1 means nothing has been opened, and play then does
     * nothing.
     */
    private int position = -1;

    private String trackName;
    private String artistName;
    private long albumId = -1;

    private PlayerManager(Context context) {
        // The application context, so the long-lived singleton holds no reference to the Service
        // or Activity that created it.
        this.context = context.getApplicationContext();
    }

    /** Creates the instance once; later calls keep the existing one. */
    public static void init(Context context) {
        if (instance == null)
            instance = new PlayerManager(context);
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void open(List<String> paths, int pos) {
        queue.clear();
        queue.addAll(paths);
        // playAt ignores an out-of-range pos, so an empty list or a bad index loads the new queue
        // but leaves position and the player as they were.
        playAt(pos);
    }

    public void play() {
        if (player != null && position >= 0) {
            player.start();
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void pause() {
        // Only a player that is playing gets paused, so a repeated pause sends no extra
        // PLAYSTATE_CHANGED.
        if (player != null && player.isPlaying()) {
            player.pause();
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void next() {
        if (!queue.isEmpty())
            playAt((position + 1) % queue.size());
    }

    public void prev(boolean force) {
        if (queue.isEmpty())
            return;
        // Past the first 3 s a plain "previous" restarts the current track.
        if (!force && player != null && player.getCurrentPosition() > 3000) {
            // Restarting keeps position and sends no broadcast.
            player.seekTo(0);
            return;
        }
        // size is added before the modulo so that position 0 wraps to the last track: with 3
        // tracks, (0-1+3)%3 = 2.
        playAt((position - 1 + queue.size()) % queue.size());
    }

    public String getTrackName() {
        return trackName;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getAudioSessionId() {
        // 0 until the first playAt creates the player.
        return player != null ? player.getAudioSessionId() : 0;
    }

    /** Releases the player and forgets the queue; the next init creates a fresh instance. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        queue.clear();
        position = -1;
        trackName = null;
        artistName = null;
        albumId = -1;
        instance = null;
    }

    private void playAt(int pos) {
        // Out-of-range indices return silently, without notifying anyone.
        if (pos < 0 || pos >= queue.size())
            return;
        position = pos;
        String path = queue.get(pos);
        // Read before preparing, so even a track that fails has its name in trackName for
        // notifyError.
        readMetadata(path);

        // Created on first use and reused afterwards; completion and error events come back to
        // this manager.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        // reset returns the player to the idle state that setDataSource requires, whatever it was
        // doing before.
        player.reset();
        try {
            player.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Reset again so the failed source is dropped; META_CHANGED is not sent, although
            // trackName already names the failed file.
            player.reset();
            notifyError();
            return;
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
    }

    /** Title and artist from the file's tags (the file name when it has no title), album id from MediaStore. */
    private void readMetadata(String path) {
        String title = null;
        String artist = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            retriever.release();
        } catch (Exception e) {
            // unreadable tags: the file name stands in below
        }
        trackName = title != null ? title : new File(path).getName();
        artistName = artist != null ? artist : "";

        albumId = -1;
        // Matches the path exactly against the DATA column; a file that MediaStore has not indexed
        // leaves albumId at -1.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor != null) {
            // When several rows share the path, only the first is used.
            if (cursor.moveToFirst())
                albumId = cursor.getLong(0);
            cursor.close();
        }
    }

    /**
     * The broadcasts carry no extras; receivers read the state back through the getters.
     */
    private void notifyChange(String action) {
        context.sendBroadcast(new Intent(action));
    }

    private void notifyError() {
        Intent intent = new Intent(TRACK_ERROR);
        intent.putExtra("trackname", trackName);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The queue plays through once and stops after its last track; META_CHANGED makes the
        // screens show Play.
        if (position < queue.size() - 1)
            playAt(position + 1);
        else {
            // After the last track the player stays completed, so isPlaying is false when
            // receivers query it.
            notifyChange(META_CHANGED);
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // reset returns the player to idle; returning true marks the error as handled, so
        // MediaPlayer does not also call onCompletion.
        player.reset();
        notifyError();
        return true;
    }
}
