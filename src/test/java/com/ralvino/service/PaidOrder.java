/*
 * Creates a paid order with an after-sales ticket through the same Logic calls the screens make. A
 * user must already be signed in. Each call gets a fresh Users handler and is awaited before the
 * next one, because each step uses the previous step's result. The address is saved first, so the
 * confirm step can return a default address id; the pledge details supply the amount and the id
 * used to create the order, which is then paid and ticketed. The first entry of the ticket list is
 * read back as the new ticket's id.
 */
package com.ralvino.service;

import com.loopj.android.http.RequestParams;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.domain.model.ConfirmOrderModel;
import com.ralvino.domain.model.MyCustomerServiceModel;
import com.ralvino.domain.model.PayOrderInfoModel;
import com.ralvino.domain.model.objectmodel.PayOrderModel;
import com.ralvino.messages.Users;

/**
 * The signed-in user adds an address, pays pledge 1001 (project 101 of 王达人) from the balance and
 * asks for an exchange or a refund on the order, through the calls of the order and ticket screens.
 */
final class PaidOrder {

    /**
     * Not meant to be instantiated; only the static helpers are used.
     */
    private PaidOrder() {
    }

    /** Returns the id of the exchange ticket. */
    static String exchangeTicket() throws Exception {
        return orderTicket("换货", "exchange", "颜色发错了");
    }

    /** Asks for a refund instead (the order page's 申请退款); returns the id of the ticket. */
    static String refundTicket() throws Exception {
        return orderTicket("申请退款", "support", "不想要了");
    }

    private static String orderTicket(String tag, String serviceType, String content) throws Exception {
        RequestParams address = new RequestParams();
        address.add("name", "张小凡");
        address.add("postalcode", "100081");
        address.add("phone", "13800000001");
        address.add("street", "中关村大街1号");
        address.add("province", "北京");
        address.add("city", "北京");
        address.add("county", "海淀区");
        Users saved = new Users();
        ProductLogic.Instance().orderAddress(Users.context(), Users.http(), saved, "", address);
        saved.await();
        Users confirm = new Users();
        ProductLogic.Instance().getPledgesDetails(Users.context(), Users.http(), confirm, "1001");
        // The confirm reply carries the order that the payment info and checkout use next.
        PayOrderModel order = ((ConfirmOrderModel) confirm.await().answer).getOrder();
        RequestParams checkout = new RequestParams();
        // The amount comes formatted with a ¥ sign; removing it and trimming leaves the number, so
        // "¥ 99.00" becomes "99.00".
        checkout.put("amount", order.getAmount().replace("¥", "").trim());
        checkout.put("address_id", order.getDefault_address_id());
        Users info = new Users();
        ProductLogic.Instance().getPayInfo(Users.context(), Users.http(), info, checkout, order.getId());
        // The id of the created order, not the pledge id, is what gets paid and later ticketed.
        String orderId = ((PayOrderInfoModel) info.await().answer).getOrder().getId();
        Users paid = new Users();
        ProductLogic.Instance().orderPay(Users.context(), Users.http(), paid, orderId, "MDALIPAY", "0");
        paid.await();

        // tag and service_type choose between the exchange and refund tickets.
        RequestParams exchange = new RequestParams();
        exchange.add("order_id", orderId);
        exchange.add("tag", tag);
        exchange.add("service_type", serviceType);
        exchange.add("content", content);
        Users asked = new Users();
        ServeLogic.Instance().createTicket(Users.context(), Users.http(), asked,
                "http://mobile.app.example/api/v4/tickets/new", exchange);
        asked.await();
        Users listed = new Users();
        ServeLogic.Instance().getCustomerServiceList(Users.context(), Users.http(), BaseLogic.RefreshType.PULL_DOWN,
                listed, 1, "1");
        // Reads page 1 of tab "1" after a pull-down refresh and takes the first ticket's id, so
        // this relies on the new ticket being listed first.
        return String.valueOf(((MyCustomerServiceModel) listed.await().answer).getTickets().get(0).getId());
    }
}
