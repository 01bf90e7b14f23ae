package com.ralvino.me;

import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.network.DHHttpClient;
import com.ralvino.domain.model.objectmodel.CouponsModel;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** My coupons (type 2): a taken coupon is listed under all, and not under used or expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponListsTest {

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
        Steps.signIn("13800000001");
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
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taken[0];
            }
        });

        MyOperationActivity_ coupons = Screens.open(2, null);
        ListView list = (ListView) coupons.findViewById(R.id.listview);
        Screens.rows(list, 1);
        CouponsModel coupon = (CouponsModel) Screens.row(list, 0);
        assertEquals("随身空气检测仪", coupon.getProject_name());
        assertEquals("available", coupon.getStatus_name());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) coupons.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Screens.rows(list, 0);
        tabs.getChildAt(0).performClick();
        Screens.rows(list, 1);
        tabs.getChildAt(2).performClick();
        Screens.rows(list, 0);
    }
}
