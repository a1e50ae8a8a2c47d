/*
 * Gson fills mArtist from the top-level artist field. It stays null when that field is absent.
 */
package com.zallalor.timber.lastfmapi.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of artist.getinfo: {"artist": {...}}.
 */
public class ArtistInfo {

    @SerializedName("artist")
    public LastfmArtist mArtist;
}
