/*
 * Adds a Range header so that a download continues after the bytes already stored in mFile.
 */
package unnamed;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * For Resumable Downloads support.
 *
 */
public abstract class ResumableDownloadHandler extends FileDownloadBase {

    private boolean rangeRequested;

    private long resumeOffset;

    public void addResumeHeader(HttpUriRequest request) {
        if (mFile.exists() && mFile.canWrite())
            resumeOffset = mFile.length();

        // A 2048-byte writable file gives "bytes=2048-". A missing or unwritable file leaves
        // resumeOffset unchanged, which is 0 on the first call.
        if (resumeOffset > 0) {
            rangeRequested = true;
            request.setHeader("Range", "bytes=" + resumeOffset + "-");
        }
    }
}
