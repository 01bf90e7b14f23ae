// Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay, not served by any registry).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a UnionPay payment; its result comes back to the activity's onActivityResult in the
 * "pay_result" extra ("success", "fail" or "cancel").
 */
public class UPPayAssistEx {

    private static final int REQUEST_PAY = 10;

    /** Starts payActivity for the transaction number tn; mode "00" is production, "01" testing. */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }
}
