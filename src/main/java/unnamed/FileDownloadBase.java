package unnamed;

import java.io.File;

/**
 * Base of the handlers that write a download into a file.
 */
public abstract class FileDownloadBase {

    /**
     * The target file; this class never assigns it, subclasses do.
     */
    protected File mFile;
}
