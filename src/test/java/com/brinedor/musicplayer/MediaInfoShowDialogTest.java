package com.brinedor.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoShowDialogTest {

    private AlertDialog show(AppCompatActivity activity, String path) {
        MediaInfoShowDialog fragment = new MediaInfoShowDialog();
        Bundle args = new Bundle();
        args.putString(MediaInfoShowDialog.PARAM_FILE_PATH, path);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "info");
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void showsTheFileTagsAndBothButtonsDismiss() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "song.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1536]);
        out.close();
        String path = file.getPath();
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_DURATION,
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaMetadataRetriever.METADATA_KEY_YEAR,
                MediaMetadataRetriever.METADATA_KEY_BITRATE, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS};
        String[] values = {"Song", "Singer", "Record", "185000", "audio/mpeg", "1999", "320000", "4", "12"};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
        }

        AlertDialog dialog = show(activity, path);
        assertTrue(dialog.isShowing());
        int[] ids = {R.id.media_info_title, R.id.media_info_artist, R.id.media_info_album,
                R.id.media_info_duration, R.id.media_info_size, R.id.media_info_format,
                R.id.media_info_year, R.id.media_info_bitrate, R.id.media_info_track, R.id.media_info_track_count};
        String[] shown = {"Song", "Singer", "Record", "3:05", "1.5 KB", "mp3", "1999", "320000", "4", "12"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        dialog = show(activity, path);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
