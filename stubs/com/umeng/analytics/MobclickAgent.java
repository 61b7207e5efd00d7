/*
 * Stand-in for the analytics SDK, which is not served here: it logs what it is told and sends
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "page collection " + mode);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "process killed");
    }

    /**
     * Counts an event.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    /**
     * A page goes to the background.
     */
    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context);
    }
}
