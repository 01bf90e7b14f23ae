/*
 * Checks that a pledge whose pay page needs no choice of method goes straight to the pay-finish
 * screen. Each test starts the stub server, signs a seed user in and saves an address before it
 * runs, and stops the server afterwards.
 */
package com.ralvino.orders;

import android.content.Intent;

import com.ralvino.AppTestSupport;
import com.ralvino.ui.activity.PayFinishActivity_;
import com.ralvino.ui.activity.PayPageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FreeOrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        OrderTestSupport.signIn("13800000004");
        OrderTestSupport.addAddress("王达人", "广东省", "深圳市", "南山区");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void freePledgeIsPaidAtOnceWithoutAChoice() throws Exception {
        // the thank-you pledge costs nothing; this user has no balance
        PayPageActivity_ pay = OrderTestSupport.payPage("1003");
        // No pay button is clicked here: just opening the pay page is expected to start the finish
        // screen and then show the success toast.
        Intent next = OrderTestSupport.nextStarted(pay);
        assertEquals(PayFinishActivity_.class.getName(), next.getComponent().getClassName());
        OrderTestSupport.waitToast("支付成功");
    }
}
