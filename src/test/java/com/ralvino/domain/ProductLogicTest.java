/*
 * Checks ProductLogic's list paging, and the round trip of a moment and its reply, against the
 * stub server. For paging, the refresh type decides which Capture field receives the reply:
 * PULL_DOWN fills pulledDown and PULL_UP fills pulledUp, and the test asserts the other field
 * stays null. The moment test posts as a signed-in user and reads the moment back from the feed
 * list. It then replies using the moment's id and lists the replies to confirm the reply and its
 * author.
 */
package com.ralvino.domain;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.ReviewCommentsListModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsListModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.network.DHHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductLogicTest {

    private StubServer server;
    /**
     * Shared by both tests and recreated in setUp together with the server.
     */
    private Context context;
    private DHHttpClient http;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        http = new DHHttpClient(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As MainProductItemFragment: pull-down loads page 1 (kept for ACache), load-more asks for page 2. */
    @Test
    public void projectsPageOneGoesToPullDownAndPageTwoToPullUp() throws Exception {
        Capture first = new Capture();
        ProductLogic.Instance().getProjectList(context, http, BaseLogic.RefreshType.PULL_DOWN, first, 1, "all", null);
        ProductListModel page1 = (ProductListModel) first.await().pulledDown;
        assertNull(first.pulledUp);
        assertTrue(page1.isSuccess());
        assertEquals(4, page1.getProjects().size());
        assertFalse(page1.getTop().isEmpty());
        // Page 1 keeps its raw JSON for caching, so getJsonCache holds the "projects" key here;
        // page 2's is asserted null below.
        assertTrue(page1.getJsonCache().contains("\"projects\""));

        Capture more = new Capture();
        ProductLogic.Instance().getProjectList(context, http, BaseLogic.RefreshType.PULL_UP, more, 2, "all", null);
        ProductListModel page2 = (ProductListModel) more.await().pulledUp;
        assertNull(more.pulledDown);
        assertTrue(page2.getProjects().isEmpty()); // the four projects fit on page 1
        assertNull(page2.getJsonCache());
    }

    /** SendMomentFragment posts a moment; BaseReviewsActivity replies to it; CommentsListActivity lists replies. */
    @Test
    public void commentOnAMomentIsReadBack() throws Exception {
        Capture.signIn(context, "13800000001", "123456");
        RequestParams momentParams = new RequestParams();
        momentParams.add("content", "空气检测仪到手了");
        // photos is added as null, so the moment carries text only.
        momentParams.add("photos", null);
        Capture moment = new Capture();
        ProductLogic.Instance().createMoment(context, http, moment, momentParams);
        assertTrue(((com.ralvino.domain.model.objectmodel.BaseModel) moment.await().success).isSuccess());

        Capture feeds = new Capture();
        ProductLogic.Instance().getUserReviewsList(context, http, BaseLogic.RefreshType.PULL_DOWN, feeds, 1, "1");
        // The first feed on page 1 is taken to be the moment just posted, and its content is
        // checked before its id is used.
        MomentFeedsModel posted = ((MomentFeedsListModel) feeds.await().pulledDown).getFeeds().get(0);
        assertEquals("空气检测仪到手了", posted.getContent());
        // The numeric id is turned into text because both the reply params and the comments
        // request take it as a string.
        String feedId = String.valueOf(posted.getId());

        RequestParams replyParams = new RequestParams();
        // The reply text goes under "content_1", and the reply model returns it through
        // getComment().
        replyParams.put("content_1", "看起来不错");
        replyParams.put("feed_id", feedId);
        Capture reply = new Capture();
        ProductLogic.Instance().createReplyReviews(context, http, reply, replyParams);
        assertEquals("看起来不错", ((CommentsItemModel) reply.await().success).getComment().getContent());

        Capture list = new Capture();
        ProductLogic.Instance().getReviewsCommentsList(context, http, BaseLogic.RefreshType.PULL_DOWN, list, 1,
                feedId, 10, true);
        List<ReviewsReplyModel> comments = ((ReviewCommentsListModel) list.await().pulledDown).getComments();
        assertEquals(1, comments.size());
        assertEquals("看起来不错", comments.get(0).getContent());
        // The author name is not among the request params, so it must come from the signed-in
        // account.
        assertEquals("张小凡", comments.get(0).getUser_name());
    }
}
