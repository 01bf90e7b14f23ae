/*
 * Drives the my-orders screen against the stub server as a signed-in seed user with one saved
 * address. One test pays for a pledge, then switches status tabs and checks the list rows and the
 * empty view. The other opens the list with no orders and taps its first row. Row counts come from
 * the list adapter with header and footer views taken away, through waitRows.
 */
package com.ralvino.orders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MyOrderActivity_;
import com.ralvino.ui.activity.PayPageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        OrderTestSupport.signIn("13800000001");
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void statusTabsFilterTheOrdersAndShowTheEmptyView() throws Exception {
        PayPageActivity_ pay = OrderTestSupport.payPage("1002");
        pay.findViewById(R.id.submit_btn).performClick();
        // Waiting for the pay page to start its next screen makes sure the order exists before the
        // list is opened.
        OrderTestSupport.nextStarted(pay);

        final MyOrderActivity_ orders = OrderTestSupport.start(MyOrderActivity_.class,
                MyOrderActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // The tab strip's first child holds the tab views, so tabs are picked by their index in
        // it, 3 and 1 below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.sliding_tabs)).getChildAt(0);
        waitRows(orders, 1);

        // 已签收: nothing received yet
        tabs.getChildAt(3).performClick();
        waitRows(orders, 0);
        OrderTestSupport.waitVisible(orders, R.id.layout_empty);

        // 待发回报: the paid order waits to be shipped
        tabs.getChildAt(1).performClick();
        waitRows(orders, 1);
        // waitVisible only checks for VISIBLE, so waiting for the empty view to be hidden needs
        // its own condition.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.findViewById(R.id.layout_empty).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void tappingTheHeaderRowOpensNothing() throws Exception {
        MyOrderActivity_ orders = OrderTestSupport.start(MyOrderActivity_.class,
                MyOrderActivity_.intent(RuntimeEnvironment.getApplication()).get());
        waitRows(orders, 0);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        // With zero order rows the adapter holds only header and footer views, so position 0 is
        // not an order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    private static void waitRows(MyOrderActivity_ orders, final int rows) throws Exception {
        final ListView list = (ListView) orders.findViewById(R.id.listview);
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Example: with one header and one footer view, a single order makes getCount()
                // equal 3.
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + rows;
            }
        });
    }
}
