/*
 * Checks that the file-info dialog fills each field from the file's size, its path and the
 * metadata the retriever returns for that path. It then checks that both buttons close the dialog
 * and that a file with no duration tag shows zero time. Each dialog opens through the show helper,
 * which passes the path as the only fragment argument.
 */
package com.brinedor.musicplayer;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoShowDialogTest {

    /**
     * Opens a fresh dialog fragment for the path and returns its dialog. Running the pending
     * transactions makes the fragment create its dialog before this returns, so getDialog is not
     * null.
     */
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
    public void showsTheFileTagsAndBothButtonsDismiss() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "song.mp3");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // 1536 bytes is 1536 / 1024 = 1.5 KB, the size the dialog is expected to show.
        raf.setLength(1536);
        raf.close();
        int[] keys = {METADATA_KEY_TITLE, METADATA_KEY_ARTIST, METADATA_KEY_ALBUM, METADATA_KEY_DURATION,
                METADATA_KEY_MIMETYPE, METADATA_KEY_YEAR, METADATA_KEY_BITRATE, METADATA_KEY_CD_TRACK_NUMBER,
                METADATA_KEY_NUM_TRACKS};
        // Each tag pairs by index with the key above it. The duration 185000 ms is 185 s, so it
        // shows as 3:05.
        String[] tags = {"Song", "Singer", "Record", "185000", "audio/mpeg", "1999", "320000", "4", "12"};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), keys[i], tags[i]);
        }

        AlertDialog dialog = show(activity, file.getPath());
        int[] ids = {R.id.media_info_title, R.id.media_info_artist, R.id.media_info_album,
                R.id.media_info_duration, R.id.media_info_size, R.id.media_info_format, R.id.media_info_year,
                R.id.media_info_bitrate, R.id.media_info_track, R.id.media_info_track_count};
        String[] shown = {"Song", "Singer", "Record", "3:05", "1.5 KB", "mp3", "1999", "320000", "4", "12"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's dismissal is checked only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A new dialog is needed for the negative button because the first one is already closed.
        dialog = show(activity, file.getPath());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        File untagged = new File(activity.getCacheDir(), "untagged.mp3");
        untagged.createNewFile();
        // This file has a title tag but no duration key, so the dialog must fall back to 0:00.
        ShadowMediaMetadataRetriever.addMetadata(untagged.getPath(), METADATA_KEY_TITLE, "No length");
        dialog = show(activity, untagged.getPath());
        assertEquals("0:00", ((TextView) dialog.findViewById(R.id.media_info_duration)).getText().toString());
    }
}
