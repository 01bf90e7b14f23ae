/*
 * Loads the mall list on MainActivity_ against a StubServer, takes the banner from the list's
 * first row and waits until the banner's pager holds five slides. clickSlide moves the pager to a
 * page, clicks the attached child whose TopDataModel slide type matches, and checks which activity
 * was started. The test then reads the id extras that each target receives.
 */
package com.ralvino.mall;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.TopDataModel;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.SubjectActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.view.ViewBanner;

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

/** The mall tab's banner slider: each slide opens the screen its slide type names. */
@RunWith(RobolectricTestRunner.class)
public class MallBannerTest {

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
    public void eachSlideOpensItsTarget() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.listview);
        // Row 0 is built straight from the list adapter, and its pager fills only after the server
        // answers, which is what waitFor waits for.
        final ViewBanner banner = (ViewBanner) list.getAdapter().getView(0, null, list);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getViewPager().getAdapter().getCount() == 5;
            }
        });

        Intent next = clickSlide(main, banner, 0, "project", ProductDetailsActivity_.class);
        assertEquals("101", next.getStringExtra("projectId"));
        next = clickSlide(main, banner, 1, "topics", SubjectActivity_.class);
        assertEquals("201", next.getStringExtra("id"));
        next = clickSlide(main, banner, 2, "profile", UserHomePageActivity_.class);
        assertEquals("4", next.getStringExtra("uid"));
        // Each slide type puts its id under a different extra, and a project_posts slide carries
        // both the post id and the product id.
        next = clickSlide(main, banner, 3, "project_posts", TopicDetailsActivity_.class);
        assertEquals("301", next.getStringExtra("postId"));
        assertEquals("101", next.getStringExtra("productId"));
        next = clickSlide(main, banner, 4, "project_reviews", ReviewsDetailListActivity_.class);
        assertEquals("101", next.getStringExtra("projectId"));
    }

    private Intent clickSlide(MainActivity_ main, ViewBanner banner, int page, String type, Class<?> target) {
        // Without smooth scrolling the page changes at once, and idling the main looper lets the
        // pager lay out that page before its children are searched.
        banner.getViewPager().setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children are only the current page and its neighbours, and their order need
        // not match the page index, so slides are matched by the slide type in their tag.
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            View slide = banner.getViewPager().getChildAt(i);
            if (type.equals(((TopDataModel) slide.getTag()).getSlide_type())) {
                slide.performClick();
            }
        }
        // If no child matched, nothing was started, next is null and the following line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }
}
