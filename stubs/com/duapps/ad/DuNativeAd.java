// Stand-in for the DU Ad Platform SDK's com.duapps.ad.DuNativeAd (not served by any registry).
// It holds the fields of one loaded ad and remembers the view registered for clicks; it loads nothing.
package com.duapps.ad;

import android.view.View;

public class DuNativeAd {

    private String title;
    private String shortDesc;
    private String callToAction;
    private String iconUrl;
    private String imageUrl;
    private View registeredView;

    /**
     * Null here; the SDK returns the loaded ad's title.
     */
    public String getTitle() {
        return title;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void destory() {
        registeredView = null;
    }
}
