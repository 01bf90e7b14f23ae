package com.ralvino.utils;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log under one tag. A null message is logged as
 * "null" (Log rejects a null message).
 */
public class LogUtils {

    /**
     * One tag for all lines, so logcat can be filtered on it.
     */
    private static final String TAG = "Ralvino";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
