/*
 * Immutable playlist record of id, name and song count; the empty constructor yields id and count
 * -1 with an empty name.
 */
package unnamed;

public class Playlist {

    public final long id;
    public final String name;
    public final int songCount;

    public Playlist(){
        this.id = -1;
        this.name = "";
        this.songCount = -1;
    }

    public Playlist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }

}
