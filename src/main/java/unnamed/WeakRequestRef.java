package unnamed;

import java.lang.ref.WeakReference;

/**
 * Holds a request handle weakly, so tracking it never keeps the handle alive.
 */
public class WeakRequestRef {
    private final WeakReference<RequestHandle> reference;

    public WeakRequestRef(RequestHandle requestHandle) {
        reference = new WeakReference<RequestHandle>(requestHandle);
    }

    public boolean isFinished() {
        RequestHandle requestHandle = reference.get();
        // A handle that was already collected counts as finished, and also as cancelled.
        return requestHandle == null || requestHandle.isDone();
    }

    public boolean isCancelled() {
        RequestHandle requestHandle = reference.get();
        return requestHandle == null || requestHandle.isCancelled();
    }

    /**
     * If connection is cancelled or finished its reference is cleared.
     *
     * @return true if connection has been cleared.
     */
    public boolean releaseIfDone() {
        boolean result = isCancelled() || isFinished();
        // Once cleared, both checks return true on every later call.
        if (result) reference.clear();
        return result;
    }
}
