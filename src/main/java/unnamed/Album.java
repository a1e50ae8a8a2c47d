/*
 * Immutable value holder for one album's ids, title, artist name, song count and year; the
 * no-argument constructor builds an empty placeholder.
 */
package unnamed;

public class Album {

    public final long id;
    public final String title;
    public final String artistName;
    public final int songCount;
    public final long artistId;
    public final int year;

    public Album(){
        this.id = -1;
        this.title = "";
        this.artistName = "";
        this.artistId = -1;
        this.songCount = -1;
        this.year = -1;
    }

    /**
     * Arguments follow this order rather than the field order: artistId comes before songCount,
     * then year.
     */
    public Album(long id, String title, String artistName, long artistId, int songCount, int year) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.artistId = artistId;
        this.songCount = songCount;
        this.year = year;
    }

}
