// Stand-in for the UnionPay SDK's PayActivity (com.unionpay, not served by any registry).
// UnionPay is not contacted: every payment answers "cancel" unless a test called setPaid(true), which
// makes it answer "success".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The payment screen started by UPPayAssistEx.startPayByJAR; it returns the result in the
 * "pay_result" extra and closes.
 */
public class PayActivity extends Activity {

    private static boolean paid = false;

    /** For tests: whether payments succeed instead of being cancelled. Default false. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPaid;
        synchronized (PayActivity.class) {
            isPaid = paid;
        }
        Intent data = new Intent();
        // This stub never answers "fail", which UnionPay gives for a failed payment.
        data.putExtra("pay_result", isPaid ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
