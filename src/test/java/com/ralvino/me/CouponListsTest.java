/*
 * Tests the coupon list screen, type 2 of MyOperationActivity_, against a new stub server for each
 * test. Each test first has the signed-in user take the current event's coupon through
 * ProductLogic.getCoupon and blocks until that request succeeds. The tests then open the list and
 * switch tabs by clicking the children of the sliding tab strip, checking which tab holds the
 * coupon. One test leaves the coupon unspent and expects status "available". The other spends it
 * on a confirmed, paid order and expects status "connected".
 */
package com.ralvino.me;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.network.DHHttpClient;
import com.ralvino.domain.model.objectmodel.CouponsModel;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.PayPageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My coupons (type 2): 未使用 lists the available coupons, 已使用 the spent ones, 已过期 the expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponListsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets a server of its own.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void takenCouponIsListedUnderAllOnly() throws Exception {
        takeCoupon();

        // No uid is passed: the list is the signed-in user's own.
        MyOperationActivity_ coupons = Screens.open(2, null);
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        // The list is expected to hold one coupon before its model is read.
        Screens.rows(list, 1);
        CouponsModel coupon = (CouponsModel) Screens.row(list, 0);
        assertEquals("随身空气检测仪", coupon.getProject_name());
        assertEquals("available", coupon.getStatus_name());
        // the header above the rows holds no coupon: tapping it opens nothing
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity pops the next intent the screen asked to start; null means the
        // tap on the header started nothing.
        assertNull(shadowOf(coupons).getNextStartedActivity());

        // The first child of sliding_tabs holds the tab views, so getChildAt(i) on it is the i-th
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) coupons.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Screens.rows(list, 0);
        // Switching back to the first tab must show the one coupon again, so this checks that tab
        // changes reload the list and do not just clear it.
        tabs.getChildAt(0).performClick();
        Screens.rows(list, 1);
        tabs.getChildAt(2).performClick();
        Screens.rows(list, 0);
    }

    /** The coupon spent on a paid pledge leaves 未使用 for 已使用. */
    @Test
    public void spentCouponIsListedUnderUsedOnly() throws Exception {
        // An address is added before confirming because the order below is placed for product
        // "1001" and goes through to payment.
        takeCoupon();
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        ConfirmOrderActivity_ confirm = OrderTestSupport.confirm("1001");
        // use_coupon applies the taken coupon to the order before the pay page is reached.
        confirm.findViewById(R.id.use_coupon).performClick();
        PayPageActivity_ pay = OrderTestSupport.payPage(confirm);
        pay.findViewById(R.id.submit_btn).performClick();
        // The screen the pay page starts after submit is taken as the sign that the payment is
        // done, so the list is read only after that.
        OrderTestSupport.nextStarted(pay);

        MyOperationActivity_ coupons = Screens.open(2, null);
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) coupons.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Screens.rows(list, 1);
        // The spent coupon reports the status name "connected".
        assertEquals("connected", ((CouponsModel) Screens.row(list, 0)).getStatus_name());
        tabs.getChildAt(0).performClick();
        Screens.rows(list, 0);
    }

    /** The signed-in 张小凡 takes the coupon of the current coupon event. */
    private static void takeCoupon() throws Exception {
        Steps.signIn("13800000001");
        // A one-element array lets the anonymous handler set a flag that the final local captures.
        final boolean[] taken = {false};
        ProductLogic.Instance().getCoupon(RuntimeEnvironment.getApplication(), new DHHttpClient(RuntimeEnvironment.getApplication()),
                new BaseLogic.DHLogicHandle() {
                    @Override
                    public void success(int statusCode, Object model) {
                        taken[0] = true;
                    }

                    @Override
                    public void loadFinish() {
                    }
                });
        // Only success sets the flag, so if the request ends through loadFinish alone the wait
        // never sees true.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taken[0];
            }
        });
    }
}
