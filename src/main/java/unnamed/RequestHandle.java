package unnamed;

import java.util.concurrent.Future;

/**
 * Handle of one submitted request, answering from the request's Future.
 */
public class RequestHandle {
    private final Future<?> request;

    public RequestHandle(Future<?> request) {
        this.request = request;
    }

    /**
     * Also true after cancellation or failure, as Future.isDone is.
     */
    public boolean isDone() {
        return request.isDone();
    }

    public boolean isCancelled() {
        return request.isCancelled();
    }
}
