/*
 * Holds just an artist name as a plain public field, with no serialisation annotations.
 */
package com.zallalor.timber.lastfmapi.models;

public class ArtistQuery {

    public String mArtist;
}
