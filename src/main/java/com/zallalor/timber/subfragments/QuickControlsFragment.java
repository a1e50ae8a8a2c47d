/*
 * Registers as a MediaActionListener with the host BaseActivity from onAttach until onDetach. It
 * refreshes its labels from FileOpener whenever onPlay is called, including once right after the
 * view is built. Each onCreateView overwrites the shared static topContainer with the new bar.
 */
package com.zallalor.timber.subfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.activities.BaseActivity;

import unnamed.FileOpener;
import unnamed.MediaActionListener;

/**
 * Mini player bar (title, artist, play/pause) shown in the collapsed sliding panel.
 */
public class QuickControlsFragment extends Fragment implements MediaActionListener {

    /** The bar of the last created fragment; BaseActivity fades it while the panel slides. */
    public static View topContainer;

    private TextView title;
    private TextView artist;
    private Button playPause;

    @Override
    public void onAttach(Context context) {
        // The host must be a BaseActivity, or the cast below throws ClassCastException.
        super.onAttach(context);
        ((BaseActivity) context).addListener(this);
    }

    @Override
    public void onDetach() {
        ((BaseActivity) getActivity()).removeListener(this);
        // Unregistering happens before super.onDetach, while getActivity still returns the host.
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_controls, container, false);
        topContainer = rootView.findViewById(R.id.topContainer);
        title = (TextView) rootView.findViewById(R.id.quick_title);
        artist = (TextView) rootView.findViewById(R.id.quick_artist);
        playPause = (Button) rootView.findViewById(R.id.quick_play_pause);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpener.playOrPause();
                // The label is refreshed right after the toggle so it matches the new state.
                onPlay();
            }
        });
        // Fills the bar once with the current state, since earlier onPlay calls found no view to
        // update.
        onPlay();
        return rootView;
    }

    @Override
    public void onPlay() {
        // Called by the host before the view exists, e.g. on resume.
        if (title == null)
            return;
        title.setText(FileOpener.getTrackName());
        artist.setText(FileOpener.getArtistName());
        playPause.setText(FileOpener.isPlaying() ? R.string.playback_pause : R.string.playback_play);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPlaylistChanged() {
    }
}
