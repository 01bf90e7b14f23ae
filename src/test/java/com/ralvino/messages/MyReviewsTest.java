/*
 * One seed account reviews project 101 through ProductLogic, with three scores and a text. Then
 * the project's owner is signed in and MyReviewsActivity_ is built. The test polls the pager page
 * of type "1" until it lists exactly one review, checks that review's text, and checks that
 * tapping the product area starts product details for the same project. A stub server is started
 * and stopped around the test.
 */
package com.ralvino.messages;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.ProductLogic;
import com.ralvino.ui.activity.MyReviewsActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReviewsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 李青 reviews 王达人's project; 王达人 finds it under 收到的 and its row opens the project. */
    @Test
    public void receivedReviewIsListedAndOpensItsProject() throws Exception {
        Users.signIn("13800000002");
        RequestParams review = new RequestParams();
        review.add("project_id", "101");
        review.add("score_1", "4");
        review.add("score_2", "5");
        review.add("score_3", "4");
        review.add("content", "测量很准，续航一般");
        Users sent = new Users();
        ProductLogic.Instance().createReviews(Users.context(), Users.http(), sent, review);
        // Waits for the review to be handled before the account is switched, so it is made under
        // the reviewer's sign-in.
        sent.await();
        // Signs in as the project's owner, whose received reviews the activity loads.
        Users.signIn("13800000004");

        final MyReviewsActivity_ reviews = Robolectric.buildActivity(MyReviewsActivity_.class,
                new Intent(Users.context(), MyReviewsActivity_.class)).setup().get();
        final ListView[] list = new ListView[1];
        // The pager page and its list are created after setup returns, so the lookup is repeated
        // until it is not null.
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = Users.listOf(reviews, "1");
                return list[0] != null && list[0].getAdapter() != null && rows(list[0]).getCount() == 1;
            }
        });
        View row = rows(list[0]).getView(0, null, list[0]);
        assertEquals("测量很准，续航一般", ((TextView) row.findViewById(R.id.comments_content)).getText().toString());

        row.findViewById(R.id.layout_product).performClick();
        // Read once, without polling: the click must start the activity synchronously.
        Intent next = shadowOf(reviews).getNextStartedActivity();
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        // Matches the project_id sent with the review.
        assertEquals("101", next.getStringExtra("projectId"));
    }

    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
