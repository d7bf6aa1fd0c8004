// Stand-in for the Flurry analytics agent: records nothing and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event) {
    }

    public static void logEvent(String event, boolean timed) {
    }

    public static void logEvent(String event, Map<String, String> parameters) {
    }

    public static void endTimedEvent(String event) {
    }

    public static void onPageView() {
    }

    public static void onError(String id, String message, String errorClass) {
    }

    public static void onError(String id, String message, Throwable exception) {
    }
}
