/*
 * Shows the track FileOpener currently holds and controls it with three buttons. Clicks call
 * FileOpener's static playback methods. onPlay is inherited from BaseActivity and overridden here;
 * it reads the track name, artist, play state and album id back from FileOpener and refreshes the
 * labels and cover. The next and previous buttons do not refresh the screen themselves.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.musicplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalor.timber.utils.TimberUtils;

import unnamed.FileOpener;

/**
 * Current track with its cover and the play/pause, next and previous controls.
 */
public class NowPlayingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cover;
    private TextView title;
    private TextView artist;
    private Button playPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        cover = (ImageView) findViewById(R.id.now_playing_cover);
        title = (TextView) findViewById(R.id.now_playing_title);
        artist = (TextView) findViewById(R.id.now_playing_artist);
        playPause = (Button) findViewById(R.id.now_playing_play_pause);
        playPause.setOnClickListener(this);
        findViewById(R.id.now_playing_next).setOnClickListener(this);
        findViewById(R.id.now_playing_previous).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_playing_play_pause:
                FileOpener.playOrPause();
                // play/pause sends no track change, so the controls are refreshed here
                onPlay();
                break;
            case R.id.now_playing_next:
                FileOpener.next();
                break;
            case R.id.now_playing_previous:
                FileOpener.previous(this, false);
                break;
        }
    }

    @Override
    public void onPlay() {
        super.onPlay();
        // The views are bound in onCreate. Until then title is null and there is nothing to
        // update.
        if (title == null)
            return;
        title.setText(FileOpener.getTrackName());
        artist.setText(FileOpener.getArtistName());
        // The button names the action a tap would take: pause while playing, play otherwise.
        playPause.setText(FileOpener.isPlaying() ? R.string.playback_pause : R.string.playback_play);
        // Album art comes from the MediaStore albumart content URI for the current album id. The
        // default background shows while loading and when no art can be read. Caching in memory
        // lets repeated onPlay calls for the same album reuse the bitmap.
        ImageLoader.getInstance().displayImage(
                TimberUtils.getAlbumArtUri(FileOpener.getCurrentAlbumId()).toString(), cover,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnLoading(R.drawable.default_bg)
                        .showImageOnFail(R.drawable.default_bg)
                        .build());
    }
}
