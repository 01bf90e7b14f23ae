// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served in a version with pay(String)).
// Alipay is not contacted: every payment answers "user cancelled" (resultStatus 6001) unless a test
// called setPaid(true), which makes it answer "paid" (9000).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs an Alipay payment for the activity; pay blocks until the payment ends, so call it off the
 * main thread.
 */
public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests: whether payments succeed instead of being cancelled. Default false. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Pays the signed order; answers resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        boolean isPaid;
        synchronized (PayTask.class) {
            isPaid = paid;
        }
        if (isPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
