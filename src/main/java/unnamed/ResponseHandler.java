/*
 * Callback contract for one HTTP exchange over Apache HttpResponse. The caller first supplies the
 * request URI, headers and retry count, then reports lifecycle events and progress, and finally
 * passes the response to be handled or processed. isRunning and isFinished let the caller poll the
 * state.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface ResponseHandler {
    public abstract boolean isFinished();

    public abstract void setRequestHeaders(Header[] requestHeaders);

    public abstract void setRequestUri(URI requestUri);

    public abstract void setRetryCount(int retry);

    public abstract boolean isRunning();

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onProgress(int bytesWritten, int totalSize);

    public abstract void onRetry();

    public abstract void handleResponse(ResponseHandler handler, HttpResponse response);

    public void handleRedirectResponse(ResponseHandler handler, HttpResponse response);

    public void processResponse(HttpResponse res) throws IOException ;

}
