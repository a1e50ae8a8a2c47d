package unnamed;

/**
 * Playback events: play, pause and stop.
 */
public interface MediaActionListener {

    void onPlay();

    void onPause();

    void onStop2();

}
