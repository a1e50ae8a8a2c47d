/*
 * Immutable track record holding its own id, its album and artist ids and names, title, duration
 * and track number.
 */
package unnamed;

public class Song {

    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String albumName;
    public final String artistName;
    public final int duration;
    public final int trackNumber;

    /**
     * Placeholder song: every id and number is -1 and every string is empty, so no field is null
     * here.
     */
    public Song() {
        this.id = -1;
        this.albumId = -1;
        this.artistId = -1;
        this.title = "";
        this.albumName = "";
        this.artistName = "";
        this.duration = -1;
        this.trackNumber = -1;
    }

    /**
     * Ids come before the strings, and duration comes before trackNumber.
     */
    public Song(long id, long albumId, long artistId, String title, String albumName, String artistName, int duration, int trackNumber) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.albumName = albumName;
        this.artistName = artistName;
        this.duration = duration;
        this.trackNumber = trackNumber;
    }

}
