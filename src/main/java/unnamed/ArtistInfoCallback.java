/*
 * Receives either the fetched artist details or a failure signal.
 */
package unnamed;

import com.zallalor.timber.lastfmapi.models.LastfmArtist;

public interface ArtistInfoCallback {

    void onArtistInfo(LastfmArtist lastfmArtist);

    void onError();
}
