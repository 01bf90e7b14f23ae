/*
 * Drives an order's detail page through payment states against a stub server. Each test signs in
 * and saves an address, then creates an order through the confirmation or the pay page and opens
 * it from the order list with openFirstOrder. clickOp presses an operation button by its label.
 * The tests check which operations each state offers and the intent each one starts. One test also
 * checks that a pull-to-refresh on the address-change screen restores the order's own region after
 * a local pick.
 */
package com.ralvino.orders;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ChangeAddressActivity_;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.MyOrderActivity_;
import com.ralvino.ui.activity.OrderDetailsActivity_;
import com.ralvino.ui.activity.PayPageActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.ui.activity.WebViewActivity_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    /**
     * Stub backend for one test; tests also call it directly to ship an order.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        OrderTestSupport.signIn("13800000001");
        // Saves a default address with 东城区 as its city and an empty county, so later confirmations
        // have an address.
        OrderTestSupport.addAddress("张小凡", "北京市", "东城区", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unpaidOrderIsPaidAgainOrCancelledFromItsPage() throws Exception {
        // The confirmation is only opened, not submitted; the order list is still expected to hold
        // an order awaiting payment.
        OrderTestSupport.confirm("1002");
        final OrderDetailsActivity_ details = openFirstOrder();
        assertEquals("待付款", OrderTestSupport.text(details, R.id.order_detail_order_status));

        // The pay operation starts a confirmation again, carrying the order's id.
        clickOp(details, "去付款");
        Intent pay = OrderTestSupport.nextStarted(details);
        assertEquals(ConfirmOrderActivity_.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("orderId").length() > 0);

        clickOp(details, "取消支持");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        OrderTestSupport.waitToast("取消成功");
        assertTrue(details.isFinishing());
    }

    @Test
    public void paidOrderChangesItsAddressAndAsksForARefund() throws Exception {
        // payPage submits a confirmation with the default address and returns once the pay page
        // shows the amount.
        PayPageActivity_ pay = OrderTestSupport.payPage("1002");
        pay.findViewById(R.id.submit_btn).performClick();
        // The intent the payment starts is taken off the queue, so later nextStarted calls see
        // only newer intents.
        OrderTestSupport.nextStarted(pay);
        final OrderDetailsActivity_ details = openFirstOrder();
        assertEquals("已付款，等待发货", OrderTestSupport.text(details, R.id.order_detail_order_status));

        clickOp(details, "修改收货地址");
        Intent edit = OrderTestSupport.nextStarted(details);
        final ChangeAddressActivity_ change = OrderTestSupport.start(ChangeAddressActivity_.class, edit);
        // The address-change screen loads the order's address asynchronously, so the name is
        // awaited before editing.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(change, R.id.name).equals("张小凡");
            }
        });
        ((EditText) change.findViewById(R.id.address)).setText("王府井大街2号");
        change.findViewById(R.id.save).performClick();
        OrderTestSupport.waitToast("修改成功");
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The details page reflects the change once it reloads, so the end of the address
                // is polled for.
                return OrderTestSupport.text(details, R.id.order_address).endsWith("王府井大街2号");
            }
        });

        clickOp(details, "申请退款");
        Intent ticket = OrderTestSupport.nextStarted(details);
        assertEquals(UploadImageActivity_.class.getName(), ticket.getComponent().getClassName());
        // A refund is requested through the image-upload screen with type 3 and service_type
        // support.
        assertEquals(3, ticket.getIntExtra("type", 0));
        assertEquals("support", ticket.getStringExtra("service_type"));
    }

    @Test
    public void aPullDownAfterARegionPickShowsTheOrdersRegionAgain() throws Exception {
        // 儋州市 is not among the picker's cities of 海南省
        OrderTestSupport.addAddress("张小凡", "海南省", "儋州市", "那大镇");
        PayPageActivity_ pay = OrderTestSupport.payPage("1002");
        pay.findViewById(R.id.submit_btn).performClick();
        OrderTestSupport.nextStarted(pay);
        OrderDetailsActivity_ details = openFirstOrder();
        clickOp(details, "修改收货地址");
        final ChangeAddressActivity_ change = OrderTestSupport.start(ChangeAddressActivity_.class,
                OrderTestSupport.nextStarted(details));
        Callable<Boolean> ordersRegion = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(change, R.id.city).equals("儋州市");
            }
        };
        // Waits for the order's own region before any pick, so the pull below is compared with a
        // known start.
        OrderTestSupport.waitFor(ordersRegion);
        change.findViewById(R.id.province_lay).performClick();
        OrderTestSupport.pickRegion(18);
        change.findViewById(R.id.city_lay).performClick();
        // A local pick replaces the city; nothing is saved.
        OrderTestSupport.pickRegion(16);
        assertEquals("东莞市", OrderTestSupport.text(change, R.id.city));

        // settle lets the header animation and loading delay finish, since a frame still loading
        // would ignore autoRefresh.
        OrderTestSupport.settle();
        ((PtrClassicFrameLayout) change.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh(true);
        // The pull reloads the order, which brings back 儋州市 even though the picker does not list
        // it.
        OrderTestSupport.waitFor(ordersRegion);
        // The county comes back as well, not only the city.
        assertEquals("那大镇", OrderTestSupport.text(change, R.id.county));
    }

    @Test
    public void shippedOrderShowsItsExpressAndIsReceivedThenDeleted() throws Exception {
        PayPageActivity_ pay = OrderTestSupport.payPage("1002");
        pay.findViewById(R.id.submit_btn).performClick();
        OrderTestSupport.nextStarted(pay);
        // The order number is read from the list's first order with its label prefix stripped,
        // then passed to the stub server to ship it.
        String number = OrderTestSupport.text(openFirstOrder(), R.id.order_number).replace("编号：", "");
        server.shipOrder(number, "顺丰速运", "SF1234567890");

        // Opened again, so the page loads the shipped state.
        final OrderDetailsActivity_ details = openFirstOrder();
        assertEquals("已发货", OrderTestSupport.text(details, R.id.order_detail_order_status));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_express).getVisibility());
        assertEquals("顺丰速运", OrderTestSupport.text(details, R.id.express_name));
        // The copy button puts the tracking number on the clipboard.
        details.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", clipboard.getText().toString());
        details.findViewById(R.id.browse_express).performClick();
        Intent tracking = OrderTestSupport.nextStarted(details);
        assertEquals(WebViewActivity_.class.getName(), tracking.getComponent().getClassName());
        // The tracking page is a web view whose url ends with the order number.
        assertTrue(tracking.getStringExtra("url").endsWith("/pages/express/" + number));

        clickOp(details, "确认收货");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        OrderTestSupport.waitToast("签收成功");

        // Reopened after receipt, since the page now offers review and delete.
        final OrderDetailsActivity_ received = openFirstOrder();
        clickOp(received, "评价");
        Intent review = OrderTestSupport.nextStarted(received);
        // Review also goes through the image-upload screen, with type 4.
        assertEquals(4, review.getIntExtra("type", 0));
        clickOp(received, "删除订单");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        OrderTestSupport.waitToast("删除成功");
        assertTrue(received.isFinishing());
    }

    /**
     * Opens the orders list, clicks its first order and returns the details page once its
     * operation buttons are built.
     */
    private static OrderDetailsActivity_ openFirstOrder() throws Exception {
        final MyOrderActivity_ orders = OrderTestSupport.start(MyOrderActivity_.class,
                MyOrderActivity_.intent(RuntimeEnvironment.getApplication()).get());
        final ListView list = (ListView) orders.findViewById(R.id.listview);
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer views, so the list has an order
                // only when the count exceeds both. With one header and one footer, a count of 3
                // means one order.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The first order sits right after the header views.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        final OrderDetailsActivity_ details = OrderTestSupport.start(OrderDetailsActivity_.class,
                OrderTestSupport.nextStarted(orders));
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The operation buttons are added after the order loads; an empty layout means the
                // page is not ready.
                return ((ViewGroup) details.findViewById(R.id.layout_op_btn)).getChildCount() > 0;
            }
        });
        return details;
    }

    /**
     * Searches the operation buttons by their label and clicks the first match. Every child is
     * cast to TextView. A missing label throws an AssertionError that names it.
     */
    private static void clickOp(OrderDetailsActivity_ details, String name) {
        ViewGroup ops = (ViewGroup) details.findViewById(R.id.layout_op_btn);
        for (int i = 0; i < ops.getChildCount(); i++) {
            if (((TextView) ops.getChildAt(i)).getText().toString().equals(name)) {
                ops.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no operation " + name);
    }
}
