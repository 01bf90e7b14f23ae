package com.ralvino.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.orders.OrderTestSupport;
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

/** Wishes (type 10), backed (12) and initiated (14): a liked, a paid and no created project. */
@RunWith(RobolectricTestRunner.class)
public class WishListsTest {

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
    public void likedBackedAndInitiatedProjects() throws Exception {
        OrderTestSupport.signIn("13800000001");
        final boolean[] liked = {false};
        ProductLogic.Instance().isLikeProduct(RuntimeEnvironment.getApplication(), new DHHttpClient(RuntimeEnvironment.getApplication()),
                new BaseLogic.DHLogicHandle() {
                    @Override
                    public void success(int statusCode, Object model) {
                        liked[0] = true;
                    }

                    @Override
                    public void loadFinish() {
                    }
                }, "102");
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return liked[0];
            }
        });
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        pay.findViewById(R.id.submit_btn).performClick();
        OrderTestSupport.nextStarted(pay);

        assertEquals("102", project(10, "心愿"));
        assertEquals("101", project(12, "支持"));

        MyOperationActivity_ initiated = Screens.open(14, "1");
        final View empty = initiated.findViewById(R.id.layout_empty);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("发起", ((TextView) initiated.findViewById(R.id.mid_title)).getText().toString());
    }

    /** Opens the type for user 1 and returns the id of its only project. */
    private static String project(int type, String title) throws Exception {
        MyOperationActivity_ screen = Screens.open(type, "1");
        assertEquals(title, ((TextView) screen.findViewById(R.id.mid_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.load_more_grid_view);
        Screens.rows(list, 1);
        return ((ProductModel) Screens.row(list, 0)).getId() + "";
    }
}
