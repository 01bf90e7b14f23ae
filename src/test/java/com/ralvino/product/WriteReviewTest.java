/*
 * Writes a review from the details screen of project 101 and checks that it appears on the 最新 tab
 * of the project's reviews list. The new-review button starts UploadImageActivity_, which hosts a
 * fragment tagged SendReviewsFragment_. The test waits for that fragment's view, fills the three
 * ratings and the text, submits, and waits for the screen to finish. It then opens the reviews
 * list from the same details activity and polls the newest tab.
 */
package com.ralvino.product;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.ui.fragment.ReviewsProductListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteReviewTest {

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

    @Test
    public void aReviewWrittenFromTheProductShowsInItsReviewList() throws Exception {
        final ProductDetailsActivity_ details = ProductDetailsTest.open("101");
        details.findViewById(R.id.new_reviews).performClick();
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), compose.getComponent().getClassName());
        // The type must be 4; reading 0, the default here, would mean the extra was not set.
        assertEquals(4, compose.getIntExtra("type", 0));

        // The ratings and the text field live in the fragment's view, so the lookups below must
        // wait until that view exists.
        final UploadImageActivity_ upload = Robolectric.buildActivity(UploadImageActivity_.class, compose).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = upload.getSupportFragmentManager().findFragmentByTag("SendReviewsFragment_");
                return f != null && f.getView() != null;
            }
        });
        ((RatingBar) upload.findViewById(R.id.rating_bar)).setRating(5);
        ((RatingBar) upload.findViewById(R.id.rating_bar_l2)).setRating(4);
        ((RatingBar) upload.findViewById(R.id.rating_bar_l3)).setRating(4);
        ((EditText) upload.findViewById(R.id.content)).setText("小巧好用，数据很准");
        // The right_text button submits. The screen finishing is taken as the review having been
        // sent.
        upload.findViewById(R.id.right_text).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.isFinishing();
            }
        });

        // The same details activity is used, so its next started intent must be the reviews list.
        details.findViewById(R.id.reviews_count).performClick();
        Intent reviews = shadowOf(details).getNextStartedActivity();
        assertEquals(ReviewsDetailListActivity_.class.getName(), reviews.getComponent().getClassName());
        final FragmentActivity list = Robolectric.buildActivity(ReviewsDetailListActivity_.class, reviews).setup().get();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fragment index 1 of the fragment manager is taken as the newest tab. The wait
                // continues until it has a list that shows the text.
                ListView newest = ((ReviewsProductListFragment) list.getSupportFragmentManager().getFragments().get(1)).getListView();
                return newest != null && Flow.listText(newest).contains("小巧好用，数据很准");
            }
        });
    }
}
