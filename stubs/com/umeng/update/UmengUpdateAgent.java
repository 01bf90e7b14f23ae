// Stand-in for the Umeng update SDK's UmengUpdateAgent (com.umeng.update, not served by any registry).
// No server is asked: every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks for a newer version of the app and tells the listener on the main thread.
 */
public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Whether a found update is shown at once; no update is ever found, so nothing is shown. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
            }
        });
    }

    /** Shows the update found by a check; as no update is ever found there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
