/*
 * Covers paying when the balance falls short, so the page shows the Alipay, UnionPay and WeChat
 * choices. The gateway SDK classes expose static paid flags: each test sets the ones it needs, and
 * tearDown clears all three before stopping the stub server. Alipay results come back to the same
 * page. WeChat answers through a WXPayEntryActivity that the test runs by hand, and UnionPay
 * through a PayActivity whose result is fed back with receiveResult.
 */
package com.ralvino.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.PayFinishActivity_;
import com.ralvino.ui.activity.PayPageActivity_;
import com.ralvino.widget.DHCheckBox;
import com.ralvino.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A balance short of the amount: the page offers Alipay, UnionPay and WeChat, whose stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayByGatewayTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // balance 10, the pledge costs 99
        OrderTestSupport.signIn("13800000002");
        OrderTestSupport.addAddress("李青", "上海市", "黄浦区", "");
    }

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
        PayActivity.setPaid(false);
        server.stop();
    }

    @Test
    public void alipayUnpaidStaysOnThePageAndPaidEndsOnPayFinish() throws Exception {
        final PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        // A short balance leaves the gateway section visible, with Alipay ticked by default.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay_b).getVisibility());
        assertTrue(((DHCheckBox) pay.findViewById(R.id.use_alipay)).isChecked());

        pay.findViewById(R.id.submit_btn).performClick();
        // The unpaid Alipay attempt is given real time and a settled looper before the test checks
        // that nothing was started and the page stays open.
        Thread.sleep(1500);
        OrderTestSupport.settle();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        PayTask.setPaid(true);
        pay.findViewById(R.id.submit_btn).performClick();
        Intent next = OrderTestSupport.nextStarted(pay);
        assertEquals(PayFinishActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wechatAnswersThroughWXPayEntryActivity() throws Exception {
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.use_wxpay).performClick();
        // Choosing WeChat unticks Alipay.
        assertFalse(((DHCheckBox) pay.findViewById(R.id.use_alipay)).isChecked());
        pay.findViewById(R.id.submit_btn).performClick();
        answerWeChat(pay);
        // An unpaid WeChat answer shows the retry toast and closes the pay page, so answerWeChat
        // returns null here.
        OrderTestSupport.waitToast("支付失败，请重新支付");
        assertTrue(pay.isFinishing());

        WXAPIFactory.setPaid(true);
        // The closed page is not reused: a fresh confirmation and pay page are opened for the paid
        // attempt.
        pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.use_wxpay).performClick();
        pay.findViewById(R.id.submit_btn).performClick();
        Intent next = answerWeChat(pay);
        assertEquals(PayFinishActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unionPayCancelledIsToldOnThePage() throws Exception {
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.use_unionpay).performClick();
        pay.findViewById(R.id.submit_btn).performClick();
        Intent upIntent = OrderTestSupport.nextStarted(pay);
        assertEquals(PayActivity.class.getName(), upIntent.getComponent().getClassName());
        // Running the UnionPay screen through setup lets it finish at once, leaving its result
        // code and intent.
        PayActivity up = Robolectric.buildActivity(PayActivity.class, upIntent).setup().get();
        assertTrue(up.isFinishing());
        // receiveResult hands that result to the pay page as if the UnionPay screen had returned,
        // and this is what brings up the cancelled toast.
        shadowOf(pay).receiveResult(upIntent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        OrderTestSupport.waitToast("支付已取消");
    }

    @Test
    public void unionPayPaidEndsOnPayFinish() throws Exception {
        // The paid flag is set before the pay page opens. The same hand-over of the UnionPay
        // result then leads to the finish screen.
        PayActivity.setPaid(true);
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.use_unionpay).performClick();
        pay.findViewById(R.id.submit_btn).performClick();
        Intent upIntent = OrderTestSupport.nextStarted(pay);
        PayActivity up = Robolectric.buildActivity(PayActivity.class, upIntent).setup().get();
        shadowOf(pay).receiveResult(upIntent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        Intent next = OrderTestSupport.nextStarted(pay);
        assertEquals(PayFinishActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    /** Runs WeChat's answer screen that the stand-in started, and returns what the pay page starts next, or null. */
    private static Intent answerWeChat(final Activity pay) throws Exception {
        Intent answer = OrderTestSupport.nextStarted(pay);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The answer screen finishes during setup. Pause, stop and destroy then run the rest of
        // its lifecycle before the pay page is polled.
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        final Intent[] next = {null};
        // Polling ends either when the pay page starts something or when it closes without
        // starting anything, which is why the result can be null.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(pay).getNextStartedActivity();
                return next[0] != null || pay.isFinishing();
            }
        });
        return next[0];
    }
}
