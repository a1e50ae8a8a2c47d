/*
 * Static helpers. One checks whether any installed activity can show the system audio-effects
 * panel. The other builds the MediaStore album-art content URI for an album id.
 */
package com.zallalor.timber.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;

public class TimberUtils {

    /** True when some installed activity answers the system equalizer intent. */
    public static boolean hasEffectsPanel(final Activity activity) {
        final PackageManager packageManager = activity.getPackageManager();
        return packageManager.resolveActivity(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static Uri getAlbumArtUri(long albumId) {
        // The album id becomes the last path segment of the albumart URI.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
