/*
 * Builds the lists a user's projects appear on: the first seed user likes project 102 and pays
 * through a pay page. The lists are then read for user 1: type 10 and type 1 hold the liked
 * project, type 12 holds the paid one, and type 14 is empty. The project helper opens a list type,
 * expects exactly one row, taps it and returns the projectId that ProductDetailsActivity_ is
 * started with.
 */
package com.ralvino.me;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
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
import com.ralvino.ui.activity.ProductDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Wishes (types 1 and 10), backed (12) and initiated (14): a liked, a paid and no created project. */
@RunWith(RobolectricTestRunner.class)
public class WishListsTest {

    /**
     * Started before every test and stopped after it, so the like and the payment of one test do
     * not depend on the other.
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
    public void likedBackedAndInitiatedProjects() throws Exception {
        // Both tests start from the like, since each runs against a fresh server.
        likeProject102();
        OrderTestSupport.addAddress("张小凡", "北京市", "北京市", "东城区");
        PayPageActivity_ pay = OrderTestSupport.payPage("1001");
        // Submitting this pay page is what puts project 101 on the backed list checked below.
        pay.findViewById(R.id.submit_btn).performClick();
        OrderTestSupport.nextStarted(pay);

        // The liked project shows on type 10 and the paid one on type 12, each as the only row.
        assertEquals("102", project(10, "心愿"));
        assertEquals("101", project(12, "支持"));

        // Type 14 for user 1 has no project, so the empty layout is expected instead of a row.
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

    /** 我的心愿 (type 1, the me tab's wishes) lists the liked project only. */
    @Test
    public void wishesListTheLikedProjectOnly() throws Exception {
        likeProject102();
        MyOperationActivity_ wishes = Screens.open(1, "1");
        assertEquals("我的心愿", ((TextView) wishes.findViewById(R.id.mid_title)).getText().toString());
        final AbsListView grid = (AbsListView) wishes.findViewById(R.id.load_more_grid_view);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only ProductModel items are collected, so adapter items of other types are
                // skipped; equality with [102] means exactly one product and that it is 102.
                List<String> ids = new ArrayList<>();
                // The adapter is checked on every pass because it may not be set yet when polling
                // starts.
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    if (grid.getAdapter().getItem(i) instanceof ProductModel) {
                        ids.add(((ProductModel) grid.getAdapter().getItem(i)).getId() + "");
                    }
                }
                return ids.equals(Arrays.asList("102"));
            }
        });
    }

    /** 张小凡 signs in and likes project 102. */
    private static void likeProject102() throws Exception {
        OrderTestSupport.signIn("13800000001");
        final boolean[] liked = {false};
        // isLikeProduct is called for 102 directly through ProductLogic; its success flag is the
        // only thing waited on.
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
    }

    /** Opens the type for user 1, taps its only project and returns the id its details open with. */
    private static String project(int type, String title) throws Exception {
        MyOperationActivity_ screen = Screens.open(type, "1");
        assertEquals(title, ((TextView) screen.findViewById(R.id.mid_title)).getText().toString());
        // Types 10 and 12 put a ListView under load_more_grid_view, while the type 1 test reads
        // the same id as an AbsListView.
        ListView list = (ListView) screen.findViewById(R.id.load_more_grid_view);
        // Exactly one data row is expected, which is what makes tapping the first item meaningful.
        Screens.rows(list, 1);
        Intent details = AppTestSupport.tapFirstItem(screen, list);
        assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // The details intent carries the project id as the projectId string extra.
        return details.getStringExtra("projectId");
    }
}
