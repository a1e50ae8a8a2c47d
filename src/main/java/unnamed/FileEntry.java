package unnamed;

/**
 * Entry in the file browser; only the start of mimeType decides the icon type.
 */
public class FileEntry {

    // Name of file
    public String name;
    // file path
    public String path;
    // if it's a folder
    public boolean isFolder = false;
    // Subtitle
    public String subtitle = "";
    // If only the subtitle is shown, without item count and path
    public boolean compact = false;
    // MIME type of the file, may be null
    public String mimeType = null;


    /** Constructor
     *
     * @param name name of the file
     * @param path path to file
     * @param isFolder whether entry is a folder
     * @param subtitle Text under name of file
     * @param compact whether only the subtitle is shown
     */
    public FileEntry(String name, String path, boolean isFolder, String subtitle, boolean compact) {
        // subtitle is stored as given and may be null here, which replaces the "" default.
        this.name = name;
        this.path = path;
        this.isFolder = isFolder;
        this.subtitle = subtitle;
        this.compact = compact;
    }

    /**
     * Constructor
     * @param name name of file
     * @param path path to file
     * @param isFolder whether item is a folder
     */
    public FileEntry(String name, String path, boolean isFolder) {
        this(name, path, isFolder, "", false);
    }

    /**
     * Constructor
     * @param name name
     * @param path path to file
     * @param isFolder whether item is folder
     * @param subtitle the subtitle to show
     */
    public FileEntry(String name, String path, boolean isFolder, String subtitle) {
        this(name, path, isFolder, subtitle, false);
    }

    /**
     * Check if entry is an audio file
     * @return true if audio file
     */
    public boolean isAudio() {
        // The prefix test ignores case, so "Audio/MPEG" counts as audio; a null mimeType makes all
        // four checks false.
        return mimeType != null && mimeType.toLowerCase().startsWith("audio");
    }

    /**
     * Check if entry is a video file
     * @return true if video
     */

    public boolean isVideo() {
        return mimeType != null && mimeType.toLowerCase().startsWith("video");
    }

    /**
     * Check if entry is image
     * @return true if image
     */
    public boolean isImage() {
        return mimeType != null && mimeType.toLowerCase().startsWith("image");
    }

    /**
     * Check if entry is text file
     * @return true if text file
     */
    public boolean isText() {
        return mimeType != null && mimeType.toLowerCase().startsWith("text");
    }

}
