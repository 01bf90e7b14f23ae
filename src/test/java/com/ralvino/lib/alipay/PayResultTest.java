/*
 * Runs PayTask.pay on a fixed order string and parses the reply with PayResult. It expects status
 * 6001 by default and 9000 after PayTask.setPaid(true), a flag that tearDown resets.
 */
package com.ralvino.lib.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /** Order info as the backend signs it for Alipay. */
    private static final String ORDER = "out_trade_no=\"stub-7-1700000000\"&total_fee=\"12.50\"";

    @After
    public void tearDown() {
        PayTask.setPaid(false);
    }

    @Test
    public void readsTheStatusOfACancelledAndOfAPaidPayment() {
        // The activity is built but not set up, since PayTask here only needs an Activity to
        // construct.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("6001", new PayResult(new PayTask(activity).pay(ORDER)).getResultStatus());

        PayTask.setPaid(true);
        assertEquals("9000", new PayResult(new PayTask(activity).pay(ORDER)).getResultStatus());
    }
}
