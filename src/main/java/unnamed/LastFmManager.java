/*
 * Process-wide holder of one REST service for the artist-info API, created lazily under a lock on
 * the first request. fetchArtistInfo forwards a query's artist to the service and turns the
 * asynchronous reply into ArtistInfoCallback calls.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.zallalor.timber.lastfmapi.LastFmRestService;
import com.zallalor.timber.lastfmapi.models.ArtistInfo;
import com.zallalor.timber.lastfmapi.models.ArtistQuery;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LastFmManager {

    private static LastFmManager instance;
    private static final Object sLock = new Object();

    private LastFmRestService service;

    public static LastFmManager getInstance(Context context) {
        // The lock keeps two first callers from creating separate instances; once the service
        // exists, later context arguments are ignored.
        synchronized (sLock) {
            if (instance == null) {
                instance = new LastFmManager();
                instance.service = RestServiceFactory.createService(context,
                        "http://ws.audioscrobbler.com/2.0", LastFmRestService.class);
            }
            return instance;
        }
    }


    public void fetchArtistInfo(ArtistQuery query, final ArtistInfoCallback callback) {

        service.getArtistInfo(query.mArtist, new Callback<ArtistInfo>() {
            @Override
            public void success(ArtistInfo artistInfo, Response response) {
                // Only the nested artist object is passed on to the callback.
                callback.onArtistInfo(artistInfo.mArtist);
            }

            @Override
            public void failure(RetrofitError error) {
                // On any request failure the caller is told first, then the error is logged.
                callback.onError();
                Log.d("lol", "failed");
                error.printStackTrace();
            }
        });

    }
}
