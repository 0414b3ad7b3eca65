// Stand-in for the Umeng analytics SDK: no analytics server is reachable, so each call is logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume: " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause: " + context);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd: " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, "onEvent: " + eventId + " " + params);
    }

    /**
     * The flag changes nothing here, unlike Umeng, where false turns off automatic page tracking
     * per activity.
     */
    public static void openActivityDurationTrack(boolean track) {
        Log.d(TAG, "openActivityDurationTrack: " + track);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode: " + debug);
    }
}
