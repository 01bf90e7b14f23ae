/*
 * Runs the pledge order path through the Logic classes with no screen involved. The steps are:
 * sign in, save an address, check the pledge can be paid, fetch the order to confirm, check out
 * with the default address, pay from the balance, and find the order in the "preparing" list. Each
 * step passes a new Capture to its Logic call and awaits it. That keeps the steps strictly in
 * order and lets each one use values from the previous reply. The stub server is started fresh
 * before the test and stopped after it.
 */
package com.ralvino.domain;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.model.ConfirmOrderModel;
import com.ralvino.domain.model.OrderListModel;
import com.ralvino.domain.model.PayOrderInfoModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BaseOrderModel;
import com.ralvino.domain.model.objectmodel.PayOrderModel;
import com.ralvino.domain.model.objectmodel.PayResponseModel;
import com.ralvino.network.DHHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PledgeOrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The calls of UpdateAddressActivity, ProductDetailsActivity (canPay), ConfirmOrderActivity,
     * PayPageActivity (checkout, then pay with the balance box ticked) and MyOrderActivity.
     */
    @Test
    public void pledgeOrderConfirmedAndPaidByBalanceIsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DHHttpClient http = new DHHttpClient(context);
        // Capture.signIn saves the returned account, so the requests that follow are made as this
        // user.
        Capture.signIn(context, "13800000001", "123456");

        RequestParams address = new RequestParams();
        address.add("name", "张小凡");
        address.add("postalcode", "100081");
        address.add("phone", "13800000001");
        address.add("street", "中关村大街1号");
        address.add("province", "北京");
        address.add("city", "北京");
        address.add("county", "海淀区");
        Capture saved = new Capture();
        ProductLogic.Instance().orderAddress(context, http, saved, "", address);
        // A later assertion expects the confirmed order to carry a default address id, which it
        // checks after this save.
        assertTrue(((BaseModel) saved.await().success).isSuccess());

        Capture can = new Capture();
        ProductLogic.Instance().canPay(context, http, can, "1001");
        // A canPay status of "0" is what the test accepts as payable.
        assertEquals("0", ((BaseModel) can.await().success).getStatus());

        Capture confirm = new Capture();
        ProductLogic.Instance().getPledgesDetails(context, http, confirm, "1001");
        PayOrderModel order = ((ConfirmOrderModel) confirm.await().success).getOrder();
        assertEquals("¥99.00", order.getAmount());
        assertFalse(order.getDefault_address_id().isEmpty());

        RequestParams checkout = new RequestParams();
        checkout.put("comment", "请尽快发货");
        // The shown amount "¥99.00" loses its currency sign and surrounding spaces, so checkout
        // receives "99.00".
        checkout.put("amount", order.getAmount().replace("¥", "").trim());
        checkout.put("address_id", order.getDefault_address_id());
        Capture payInfo = new Capture();
        ProductLogic.Instance().getPayInfo(context, http, payInfo, checkout, order.getId());
        PayOrderInfoModel info = (PayOrderInfoModel) payInfo.await().success;
        assertFalse(info.isFreeTransaction());
        // The balance of 500 against 99 due is checked before paying; the pay reply below must
        // report pay_type "balance" even though "MDALIPAY" is the channel passed.
        assertEquals(500f, info.getBalanceAmountValue(), 0.001f);
        assertEquals(99f, info.getOrder().getActualAmountValue(), 0.001f);

        Capture pay = new Capture();
        ProductLogic.Instance().orderPay(context, http, pay, info.getOrder().getId(), "MDALIPAY", "0");
        assertEquals("balance", ((PayResponseModel) pay.await().success).getPay_type());

        Capture list = new Capture();
        // PULL_DOWN sends the reply through pullDownRefresh, so the list is read from pulledDown
        // rather than success.
        MyLogic.Instance().getMyOrderList(context, http, BaseLogic.RefreshType.PULL_DOWN, list, 1, "preparing");
        BaseOrderModel listed = ((OrderListModel) list.await().pulledDown).getOrders().get(0);
        // The first "preparing" order on page 1 must be the order just paid.
        assertEquals(order.getId(), listed.getId());
        assertEquals("preparing", listed.getStatus_name());
    }
}
