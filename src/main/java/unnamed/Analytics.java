/*
 * Reports each event name both to the analytics agent and, as a TagEvent, to the app's event bus.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

public class Analytics {

    /**
     * 上报统计事件
     */
    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
        EventManager.getInstance().postEvent(new TagEvent(event));
    }

}
