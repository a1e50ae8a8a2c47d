/*
 * Downloads a URL fully into memory on a new thread for each call. Every callback is posted
 * through one main-looper Handler, so the callbacks run in order on the UI thread: onStart first,
 * then onProgress after each chunk read, then onSuccess or onFailure. The connection is
 * disconnected on every exit path.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a GET on a background thread and reports to the callback on the main thread.
 * A 2xx answer is a success with the whole body; any other status or an I/O error is a failure.
 */
public class ImageDownloader {

    /**
     * Bound to the main looper, so posting from the worker thread runs the callbacks on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void download(Context context, final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                HttpURLConnection connection = null;
                // Stays 0 when connecting fails before a response code is read, which is the 0
                // that onFailure documents for no response.
                int status = 0;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    status = connection.getResponseCode();
                    // Any status outside 200 to 299, such as 304 or 404, fails with the server's
                    // reason phrase, and the body is never read.
                    if (status < 200 || status >= 300) {
                        fail(callback, status, connection.getResponseMessage());
                        return;
                    }
                    // getContentLength gives -1 when the server sent no length, and that value is
                    // passed unchanged to onProgress.
                    final long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    long progress = 0;
                    try {
                        while ((read = in.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                            progress += read;
                            // Copied to a final local because the posted Runnable runs later on
                            // the main thread, while progress keeps growing.
                            final long done = progress;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(done, total);
                                }
                            });
                        }
                    } finally {
                        // The inner finally closes the stream even when a read throws; the outer
                        // catch still reports that IOException.
                        in.close();
                    }
                    final int code = status;
                    final byte[] bytes = body.toByteArray();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(code, bytes);
                        }
                    });
                } catch (IOException e) {
                    // status is the real code when the error came while reading the body, or 0
                    // when it came before any response.
                    fail(callback, status, e.toString());
                } finally {
                    // Also runs after the early return for a non-2xx status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void fail(final DownloadCallback callback, final int status, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(status, error);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
