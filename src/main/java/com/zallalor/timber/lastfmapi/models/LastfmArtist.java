/*
 * Gson model of a Last.fm artist: its name, page URL and the bio object. Of the bio, only the
 * summary text is mapped.
 */
package com.zallalor.timber.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

public class LastfmArtist {

    @SerializedName("name")
    public String mName;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("bio")
    public ArtistBio mArtistBio;

    public static class ArtistBio {

        @SerializedName("summary")
        public String mSummary;
    }
}
