/*
 * Walks the pay-by-balance paths for one seed user against the stub server. The paths are placing
 * an order after adding an address from the confirmation, lowering the amount with points, and
 * switching a covering balance off in favour of Alipay. Each test gets a fresh server and sign-in,
 * and adds its address itself. tearDown sets PayTask's paid flag back to false before stopping the
 * server, because that flag is set through a static call and would carry into later tests.
 */
package com.ralvino.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.MyOrderActivity_;
import com.ralvino.ui.activity.PayFinishActivity_;
import com.ralvino.ui.activity.PayPageActivity_;
import com.ralvino.ui.activity.UpdateAddressActivity_;
import com.ralvino.widget.DHCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayByBalanceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        OrderTestSupport.signIn("13800000001");
    }

    @After
    public void tearDown() {
        PayTask.setPaid(false);
        server.stop();
    }

    @Test
    public void pledgeWithNewAddressIsPaidByBalanceAndListedInMyOrders() throws Exception {
        final ConfirmOrderActivity_ confirm = OrderTestSupport.start(ConfirmOrderActivity_.class,
                ConfirmOrderActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).pledgeId("1001").get());
        // setUp saves no address, so the confirmation shows the add-address entry rather than
        // edit_address.
        OrderTestSupport.waitVisible(confirm, R.id.add_address);
        assertEquals("随身空气检测仪", OrderTestSupport.text(confirm, R.id.title));

        // no address yet: add one from the confirmation
        confirm.findViewById(R.id.add_address).performClick();
        Intent add = OrderTestSupport.nextStarted(confirm);
        final UpdateAddressActivity_ form = OrderTestSupport.start(UpdateAddressActivity_.class, add);
        ((EditText) form.findViewById(R.id.name)).setText("张小凡");
        ((EditText) form.findViewById(R.id.mobile)).setText("13800000001");
        ((EditText) form.findViewById(R.id.postcode)).setText("100000");
        ((EditText) form.findViewById(R.id.address)).setText("长安街1号");
        form.findViewById(R.id.layout_province).performClick();
        // Clicking the province row opens the region picker as a dialog. Its list is taken from
        // the latest dialog, and row 0 is expected to fill in the first province.
        ListView provinces = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_city);
        shadowClick(provinces, 0);
        assertEquals("北京市", OrderTestSupport.text(form, R.id.province));
        form.findViewById(R.id.save_btn).performClick();
        // The form finishing is what the test takes as the sign that the save has completed.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });

        // the confirmation reloads with the new default address
        OrderTestSupport.waitVisible(confirm, R.id.edit_address);
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(confirm, R.id.name).equals("张小凡");
            }
        });
        confirm.findViewById(R.id.submit).performClick();
        Intent payIntent = OrderTestSupport.nextStarted(confirm);
        assertEquals(PayPageActivity_.class.getName(), payIntent.getComponent().getClassName());

        final PayPageActivity_ pay = OrderTestSupport.start(PayPageActivity_.class, payIntent);
        // A balance that covers the whole amount is ticked by the page itself, and the gateway
        // section layout_pay_b stays hidden.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((DHCheckBox) pay.findViewById(R.id.use_balance)).isChecked();
            }
        });
        assertEquals(View.GONE, pay.findViewById(R.id.layout_pay_b).getVisibility());
        pay.findViewById(R.id.submit_btn).performClick();
        Intent finishIntent = OrderTestSupport.nextStarted(pay);
        assertEquals(PayFinishActivity_.class.getName(), finishIntent.getComponent().getClassName());
        // Paying by balance starts the finish screen and closes the pay page in the same step.
        assertTrue(pay.isFinishing());

        PayFinishActivity_ done = OrderTestSupport.start(PayFinishActivity_.class, finishIntent);
        // Once the finish screen has started, the confirmation is expected to be finishing too,
        // not only the pay page.
        assertTrue(confirm.isFinishing());
        done.findViewById(R.id.btn_ok).performClick();
        Intent listIntent = OrderTestSupport.nextStarted(done);
        final MyOrderActivity_ orders = OrderTestSupport.start(MyOrderActivity_.class, listIntent);
        final ListView list = (ListView) orders.findViewById(R.id.listview);
        // One order row besides the headers and footers means the paid order is listed.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1;
            }
        });
    }

    @Test
    public void pointsTickedOnTheConfirmationLowerTheAmountToPay() throws Exception {
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        ConfirmOrderActivity_ confirm = OrderTestSupport.confirm("1001");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_use_deduce).getVisibility());
        // The confirmation offers 300 points worth ¥3.00, that is 100 points per yuan.
        assertEquals("可用300积分抵扣¥3.00", OrderTestSupport.text(confirm, R.id.use_deduce_txt));
        confirm.findViewById(R.id.use_deduce).performClick();
        ((EditText) confirm.findViewById(R.id.comment)).setText("周末送");
        confirm.findViewById(R.id.submit).performClick();
        Intent payIntent = OrderTestSupport.nextStarted(confirm);
        // Ticking the points box passes the points, not the yuan value, to the pay page as the
        // deduction extra.
        assertEquals("300", payIntent.getStringExtra("deduction"));

        final PayPageActivity_ pay = OrderTestSupport.start(PayPageActivity_.class, payIntent);
        // Worked example: the pledge costs 99 and the points take off 3.00, so the balance line is
        // expected to show 96.0.
        OrderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(pay, R.id.use_balance_txt).contains("96.0");
            }
        });
    }

    @Test
    public void untickingACoveringBalancePaysByAlipay() throws Exception {
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        // This user's balance covers pledge 1001, so balance starts ticked. Clicking it off is
        // expected to tick Alipay instead.
        assertTrue(((DHCheckBox) pay.findViewById(R.id.use_balance)).isChecked());
        pay.findViewById(R.id.use_balance).performClick();
        assertTrue(((DHCheckBox) pay.findViewById(R.id.use_alipay)).isChecked());

        // With the paid flag set, the Alipay route is expected to end on the finish screen.
        // tearDown clears the flag again.
        PayTask.setPaid(true);
        pay.findViewById(R.id.submit_btn).performClick();
        Intent next = OrderTestSupport.nextStarted(pay);
        assertEquals(PayFinishActivity_.class.getName(), next.getComponent().getClassName());
    }

    static void shadowClick(ListView list, int position) {
        // Measuring the list and laying it out in a 1000 by 4000 box first gives it a size before
        // the item click is performed on the row at position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
