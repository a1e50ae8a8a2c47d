package unnamed;

/** Callbacks of {@link ImageDownloader}, all on the main thread. */
public interface DownloadCallback {
    /**
     * Comes first, then any onProgress calls, then onSuccess or onFailure.
     */
    void onStart();

    /** total is -1 when the server sent no length. */
    void onProgress(long progress, long total);

    void onSuccess(int statusCode, byte[] body);

    /** statusCode is 0 when no response arrived. */
    void onFailure(int statusCode, String errorResponse);
}
