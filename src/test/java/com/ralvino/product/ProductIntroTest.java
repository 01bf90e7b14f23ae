/*
 * Follows the project summary into the web info page and checks how that page's WebViewClient
 * routes the links it is asked to load. Links to a post or to the project's reviews start the
 * matching app screens with ids taken from the URL. Other links are handed on as ACTION_VIEW
 * intents. Each test calls shouldOverrideUrlLoading directly and reads the resulting intent from
 * the page's shadow.
 */
package com.ralvino.product;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.ProductWebDetailsActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductIntroTest {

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
    public void theSummaryOpensTheInfoPageWhoseLinksOpenPostsAndReviews() throws Exception {
        ProductDetailsActivity_ details = ProductDetailsTest.open("101");
        ProductDetailsTest.row(details, 1).findViewById(R.id.summary).performClick();
        // The summary click starts the web details screen, which is then built from that same
        // intent.
        Intent intro = shadowOf(details).getNextStartedActivity();
        assertEquals(ProductWebDetailsActivity_.class.getName(), intro.getComponent().getClassName());

        ProductWebDetailsActivity_ page = Robolectric.buildActivity(ProductWebDetailsActivity_.class, intro).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web);
        // The page loads the project's info URL, which ends in the pages path for project 101.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/projects/101"));

        // For a post link, the client starts the topic screen with the post id from the URL, here
        // 301.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.app.example.com/projects/101/posts/301");
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailsActivity_.class.getName(), post.getComponent().getClassName());
        assertEquals("301", post.getStringExtra("postId"));

        // For a reviews link, it starts the reviews list with the project id from the URL, here
        // 101.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.app.example.com/projects/101/reviews");
        Intent reviews = shadowOf(page).getNextStartedActivity();
        assertEquals(ReviewsDetailListActivity_.class.getName(), reviews.getComponent().getClassName());
        assertEquals("101", reviews.getStringExtra("projectId"));
    }

    @Test
    public void linksWithoutTheAppsPathOpenInTheBrowser() throws Exception {
        // Built straight from the intent builder with the server's info URL, without going through
        // the details screen.
        Intent intro = ProductWebDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .product_id("101").info_url(server.baseUrl() + "/pages/projects/101").get();
        ProductWebDetailsActivity_ page = Robolectric.buildActivity(ProductWebDetailsActivity_.class, intro).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web);

        String project = server.baseUrl() + "/pages/projects/102";
        // The server's pages URL for another project gets no app screen; it goes out as an
        // ACTION_VIEW intent carrying the exact URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, project);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(project, browser.getDataString());

        // A link on another host is also handed on unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/reviews");
        assertEquals("http://example.org/reviews", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
