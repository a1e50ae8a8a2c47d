package unnamed;

import android.util.Log;

/**
 * In-app event sink: every posted event is written to the log under the "EventManager" tag.
 */
public class EventManager {

    private static final String TAG = "EventManager";
    private static EventManager instance = null;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void postEvent(TagEvent event) {
        // The logged text is whatever TagEvent.toString returns.
        Log.i(TAG, event.toString());
    }
}
