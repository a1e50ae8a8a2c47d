// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent (the old static API this app calls;
// the served 12.x SDK no longer has it). It writes each call to the log and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * apiKey is ignored; the real SDK uses it to identify the app.
     */
    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    public static void setReportLocation(boolean reportLocation) {
        Log.d(TAG, "setReportLocation " + reportLocation);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.d(TAG, "onPageView");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "logEvent " + eventId + " " + parameters);
    }
}
