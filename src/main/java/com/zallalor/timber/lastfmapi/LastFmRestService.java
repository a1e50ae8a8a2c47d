/*
 * Retrofit interface for Last.fm calls. Every request carries the api_key and format=json
 * parameters, and each result arrives asynchronously through a Callback.
 */
package com.zallalor.timber.lastfmapi;

import com.zallalor.timber.lastfmapi.models.ArtistInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LastFmRestService {

    String API_KEY = "YOUR_LASTFM_API_KEY";
    String BASE_PARAMETERS = "/?api_key=" + API_KEY + "&format=json";

    @GET(BASE_PARAMETERS + "&method=artist.getinfo")
    void getArtistInfo(@Query("artist") String artist, Callback<ArtistInfo> callback);
}
