/*
 * Opens screens directly through their generated intent builders and checks that each one loads
 * content or at least stays open. waitForText polls the text gathered from an activity's whole
 * window until a phrase appears. One test also checks two things. A stopped pledge list finishes
 * when the pay-finished screen is built. A later pledge tap on the details screen makes it start
 * nothing.
 */
package com.ralvino.product;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.PayFinishActivity_;
import com.ralvino.ui.activity.PayListActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailActivity_;
import com.ralvino.ui.activity.ReviewsNewActivity_;
import com.ralvino.ui.activity.ReviewsReplyNewActivity_;
import com.ralvino.ui.activity.WishListActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens (older composers, pledge list, wish list) still run when opened. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The text is gathered again from the decor view on every poll, so content that loads later is
     * seen.
     */
    private static void waitForText(final Activity activity, final String text) throws Exception {
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                Flow.collect(activity.getWindow().getDecorView(), b);
                return b.toString().contains(text);
            }
        });
    }

    @Test
    public void thePledgeListShowsTheProductsPledges() throws Exception {
        Intent intent = PayListActivity_.intent(RuntimeEnvironment.getApplication()).productId("101").get();
        // The pledge list for product 101 must show this pledge title from the server.
        waitForText(Robolectric.buildActivity(PayListActivity_.class, intent).setup().get(), "早鸟价：检测仪一台");
    }

    @Test
    public void theStoppedPledgeListClosesOnPayFinishAndLeavesAPledgeTappedOverItAlone() throws Exception {
        Intent intent = PayListActivity_.intent(RuntimeEnvironment.getApplication()).productId("101").get();
        ActivityController<PayListActivity_> shown = Robolectric.buildActivity(PayListActivity_.class, intent).setup();
        PayListActivity_ pledges = shown.get();
        waitForText(pledges, "早鸟价：检测仪一台");
        // Pausing and stopping moves the list to the background before the pay-finished screen is
        // built.
        shown.pause().stop();
        Robolectric.buildActivity(PayFinishActivity_.class).setup();
        // Building PayFinishActivity_ alone is enough to make the stopped list finish.
        assertTrue(pledges.isFinishing());

        // A pledge tap on the same product's details screen must start the order confirmation from
        // the details activity only.
        final ProductDetailsActivity_ details = ProductDetailsTest.open("101");
        ProductDetailsTest.row(details, 2).findViewById(R.id.to_pay).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes each intent it checks, so the polling moves past
                // any earlier starts.
                Intent next = shadowOf(details).getNextStartedActivity();
                return next != null && ConfirmOrderActivity_.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // The finished pledge list started nothing in response to that tap.
        assertNull(shadowOf(pledges).getNextStartedActivity());
    }

    @Test
    public void theOlderReviewListShowsTheProductsReviews() throws Exception {
        // Posts a review first so the older reviews screen has a row with this text.
        Flow.review(RuntimeEnvironment.getApplication(), "101", "续航很久");
        Intent intent = ReviewsDetailActivity_.intent(RuntimeEnvironment.getApplication()).projectId("101").get();
        final Activity reviews = Robolectric.buildActivity(ReviewsDetailActivity_.class, intent).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText((ListView) reviews.findViewById(R.id.listview)).contains("续航很久");
            }
        });
    }

    @Test
    public void theWishListAndOlderComposersOpen() throws Exception {
        // All three screens are built before any check. The reply composer gets review id 1 and a
        // user name to address.
        Activity wish = Robolectric.buildActivity(WishListActivity_.class,
                WishListActivity_.intent(RuntimeEnvironment.getApplication()).productid("101").get()).setup().get();
        Activity review = Robolectric.buildActivity(ReviewsNewActivity_.class,
                ReviewsNewActivity_.intent(RuntimeEnvironment.getApplication()).productId("101").get()).setup().get();
        Activity reply = Robolectric.buildActivity(ReviewsReplyNewActivity_.class,
                ReviewsReplyNewActivity_.intent(RuntimeEnvironment.getApplication()).review_id("1").at_user_name("李青").get())
                .setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        // None of the three screens finished itself while starting.
        assertFalse(wish.isFinishing());
        assertFalse(review.isFinishing());
        assertFalse(reply.isFinishing());
    }
}
