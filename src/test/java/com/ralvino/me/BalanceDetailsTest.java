/*
 * Pays for a pledge on project 1001 through the pay page, then opens balance details (type 11). It
 * waits for the balance text to load before reading the first list row. Signing in and adding an
 * address come first so the pay page can be submitted for that user. The row must show the pledge
 * as spending of 99.00, and the balance must read 401.00 afterwards.
 */
package com.ralvino.me;

import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.MoneyInfoModel;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.PayPageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Balance details (type 11): the balance from users/{uid} and a pledge paid by balance as spending. */
@RunWith(RobolectricTestRunner.class)
public class BalanceDetailsTest {

    /**
     * Stub backend that is started fresh before each test and stopped after it.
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
    public void pledgePaidByBalanceIsListedAsSpending() throws Exception {
        OrderTestSupport.signIn("13800000001");
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.submit_btn).performClick();
        OrderTestSupport.nextStarted(pay);

        MyOperationActivity_ details = Screens.open(11, null);
        assertEquals("账户明细", ((TextView) details.findViewById(R.id.mid_title)).getText().toString());
        final TextView balance = (TextView) details.findViewById(R.id.my_balance_amount);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The balance counts as loaded once it is shown with its currency sign.
                return balance.getText().toString().startsWith("￥");
            }
        });
        ListView list = (ListView) details.findViewById(R.id.listview);
        Screens.rows(list, 1);
        MoneyInfoModel row = (MoneyInfoModel) Screens.row(list, 0);
        assertEquals("支持项目：随身空气检测仪", row.getTitle());
        assertEquals("支出", row.getIncome_and_exp());
        // The row amount uses the half-width sign and the balance uses the full-width one; both
        // are compared exactly.
        assertEquals("¥99.00", row.getAmount());
        assertEquals("￥401.00", balance.getText().toString());
    }
}
