/*
 * Reads tags from the media file named by the PARAM_FILE_PATH argument and shows them in an
 * AlertDialog. The fields are title, artist, album, duration, size, format, year, bitrate, track
 * number and track count. One MediaMetadataRetriever reads every value and is released before the
 * views are filled. Both dialog buttons route to onClick, which only dismisses.
 */
package com.brinedor.musicplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import unnamed.ScanFileDialog;

import java.io.File;
import java.io.IOException;

/**
 * 播放信息展示对话框
 */
public class MediaInfoShowDialog extends DialogFragment implements DialogInterface.OnClickListener {

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Callers must set arguments holding PARAM_FILE_PATH before showing the dialog.
		Bundle arguments = getArguments();
        String filepath = arguments.getString(PARAM_FILE_PATH);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filepath);
        String fileTitle = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        String fileArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String fileAlbum = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        // A file without a duration shows 0:00.
        String fileDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration tag is in milliseconds, and a missing tag becomes 0.
        int durationMs = fileDuration == null ? 0 : Integer.parseInt(fileDuration);
        // File.length returns 0 for a missing file, so size then shows as zero bytes.
        long fileSizeBytes = new File(filepath).length();

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Turns the MIME type into a file extension, for example audio/mpeg into mp3.
        String fileFormat = mime.getExtensionFromMimeType(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        String fileYear = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
        String fileBitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        String fileTrackCount = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
        String fileTrack = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
        try {
            // Every value is already read, so an IOException on release is ignored.
            mmr.release();
        } catch (IOException e) {
        }

		View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_media_info_show, null);
		((TextView) layout.findViewById(R.id.media_info_title)).setText(fileTitle);
		((TextView) layout.findViewById(R.id.media_info_artist)).setText(fileArtist);
		((TextView) layout.findViewById(R.id.media_info_album)).setText(fileAlbum);
		((TextView) layout.findViewById(R.id.media_info_duration)).setText(String.format("%d:%02d", durationMs / 60000, durationMs / 1000 % 60));
		((TextView) layout.findViewById(R.id.media_info_size)).setText(ScanFileDialog.formatSize(fileSizeBytes));
		((TextView) layout.findViewById(R.id.media_info_format)).setText(fileFormat);
		((TextView) layout.findViewById(R.id.media_info_year)).setText(fileYear);
		((TextView) layout.findViewById(R.id.media_info_bitrate)).setText(fileBitRate);
		((TextView) layout.findViewById(R.id.media_info_track)).setText(fileTrack);
		((TextView) layout.findViewById(R.id.media_info_track_count)).setText(fileTrackCount);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.song_info);
		builder.setView(layout);
        // Cancel sits on the positive button and Edit on the negative one. Both share this
        // listener, so either button only dismisses.
        builder.setPositiveButton(R.string.cancel,this);
		builder.setNegativeButton(R.string.edit,this);

		return builder.create();
	}

	/**
	 * Argument key for the file path read in onCreateDialog.
	 */
	public static final String PARAM_FILE_PATH = "filepath";


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
