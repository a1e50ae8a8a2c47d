package unnamed;

/**
 * Playback events: track or state change, refresh and playlist change.
 */
public interface MediaActionListener {

    void onPlay();

    void onRefresh();

    void onPlaylistChanged();

}
