package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Static front of the playback service for the screens. Every call is a no-op returning a neutral
 * value until a screen has bound the service and set {@link #service}.
 */
public class FileOpener {

    /**
     * Assigned by the screen that binds, not by bindToService; every method below checks it for
     * null.
     */
    public static ITimberService service = null;

    public static final class ServiceToken {
        final Context context;
        final ServiceConnection connection;

        ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Returns null when the bind fails; such a token must not reach unbindFromService.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        Intent intent = new Intent(context, PlaybackService.class);
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        if (context.bindService(intent, callback, Context.BIND_AUTO_CREATE))
            return new ServiceToken(context, callback);
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        // A null token throws NullPointerException. service is left as it is here.
        token.context.unbindService(token.connection);
    }

    public static String getTrackName() {
        return service != null ? service.getTrackName() : null;
    }

    public static String getArtistName() {
        return service != null ? service.getArtistName() : null;
    }

    public static long getCurrentAlbumId() {
        // -1 means no album, the value PlayerManager keeps when MediaStore has no match.
        return service != null ? service.getAlbumId() : -1;
    }

    public static int getAudioSessionId() {
        return service != null ? service.getAudioSessionId() : 0;
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public static void playOrPause() {
        if (service == null)
            return;
        if (service.isPlaying())
            service.pause();
        else
            service.play();
    }

    public static void next() {
        if (service != null)
            service.next();
    }

    /** force skips back a track even when the current one has played for a while. */
    public static void previous(Context context, boolean force) {
        if (service != null)
            service.prev(force);
    }

    /** Plays paths[position] with paths as the new queue. */
    public static void playAll(Context context, List<String> paths, int position) {
        if (service != null)
            service.open(paths, position);
    }

    /** Plays every audio file of the saved folders in shuffled order. */
    public static void shuffleAll(Context context) {
        List<String> paths = getSavedAudioFiles(context);
        // The files are listed before the service check. An empty list leaves the current queue
        // untouched.
        if (service == null || paths.isEmpty())
            return;
        // Shuffled in place; the list is newly built by getSavedAudioFiles, so nothing else shares
        // it.
        Collections.shuffle(paths);
        service.open(paths, 0);
    }

    /**
     * The audio files (by extension) lying directly in the folders saved by the scan
     * ("root_file_paths" in "app_setting"); a saved audio file counts itself.
     */
    public static List<String> getSavedAudioFiles(Context context) {
        List<String> result = new ArrayList<String>();
        SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // A missing set means no scan has saved folders, so the result is empty.
        Set<String> roots = appSetting.getStringSet("root_file_paths", null);
        if (roots == null)
            return result;
        for (String root : roots) {
            File rootFile = new File(root);
            // Only direct children are taken; subfolders are not searched. listFiles gives null on
            // an I/O error.
            File[] files = rootFile.isDirectory() ? rootFile.listFiles() : new File[]{rootFile};
            if (files == null)
                continue;
            for (File file : files) {
                if (file.isFile() && isAudio(file.getName()))
                    result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    private static boolean isAudio(String name) {
        // The extension is lowercased, so "SONG.MP3" matches like "song.mp3".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                ScanFileDialog.getFileExtension(name).toLowerCase());
        return mime != null && mime.startsWith("audio");
    }
}
