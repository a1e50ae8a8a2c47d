/*
 * Immutable artist record; the empty constructor fills -1 for the id and both counts and an empty
 * name.
 */
package unnamed;

public class Artist {

    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;

    public Artist(){
        this.id = -1;
        this.name = "";
        this.songCount = -1;
        this.albumCount = -1;
    }

    /**
     * Album count comes before song count here, the opposite of the field order.
     */
    public Artist(long id, String name, int albumNum, int songNum) {
        this.id = id;
        this.name = name;
        this.songCount = songNum;
        this.albumCount = albumNum;
    }

}
