package com.ralvino.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so in landscape this is the long side.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * One line describing the device for logs: maker, model, Android version and screen size,
     * e.g. "Xiaomi MI 4LTE, Android 6.0.1 (API 23), 1080x1920 @3.0".
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + ", " + dm.widthPixels + "x" + dm.heightPixels + " @" + dm.density;
    }
}
