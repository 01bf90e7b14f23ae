/*
 * Tests the comment thread of a project 101 review reached from the reviews list: liking, unliking
 * and replying through popup menus, and a pull-down that drops a reply deleted on the server.
 * Setup signs in and posts a review so the list has a row. newestReviews or newestReviewsUnpolled
 * opens the list and stores the activity in the list field. comments then clicks a row and reads
 * the started intent from that field, so a test must open the list before calling comments. Likes
 * are checked through the review ids NotifyCacheManager stores.
 */
package com.ralvino.product;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.CacheFragmentStatePagerAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ReviewCommentsListModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;
import com.ralvino.messages.Users;
import com.ralvino.ui.activity.CommentsListActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;
import com.ralvino.ui.fragment.ReviewsProductListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewCommentsTest {

    private StubServer server;
    /**
     * The reviews list activity opened last; comments and the tests read the intents it started.
     */
    private FragmentActivity list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000002");
        // Every test starts with this review posted, and the waits below look for its text.
        Flow.review(RuntimeEnvironment.getApplication(), "101", "续航很久");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The reviews list of project 101 on its 最新 tab, once it shows the review; the main screen's
     * first poll (systems/notify) has filled the liked-review cache the rows' menus read.
     */
    private ListView newestReviews() throws Exception {
        // The wait ends only once the cache's liked-review set is non-null, that is, once the main
        // screen's poll has written it.
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NotifyCacheManager.newInstance(main).getReviewsIds() != null;
            }
        });
        return newestReviewsUnpolled();
    }

    /** The same list opened on a fresh install, before any poll has stored liked-review ids. */
    private ListView newestReviewsUnpolled() throws Exception {
        Intent intent = ReviewsDetailListActivity_.intent(RuntimeEnvironment.getApplication()).projectId("101").get();
        list = Robolectric.buildActivity(ReviewsDetailListActivity_.class, intent).setup().get();
        final ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // Pager item 1 is the 最新 tab. Its fragment gets a list only after it is created, so the
        // list is looked up inside the wait.
        pager.setCurrentItem(1);
        // A one-element array lets the anonymous Callable hand the list view back, since it may
        // only capture final locals.
        final ListView[] newest = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                newest[0] = ((ReviewsProductListFragment) ((CacheFragmentStatePagerAdapter) pager.getAdapter()).getItemAt(1)).getListView();
                // Both a created list view and the review's text are required, and the lookup is
                // repeated on every poll.
                return newest[0] != null && Flow.listText(newest[0]).contains("续航很久");
            }
        });
        return newest[0];
    }

    /** Opens the comments of the review in the list's first row, once they show the review. */
    private CommentsListActivity_ comments(ListView reviews) throws Exception {
        // Position 1 holds the review row; its comments button starts CommentsListActivity_ from
        // the list activity.
        reviews.getAdapter().getView(1, null, reviews).findViewById(R.id.comments_layout).performClick();
        Intent comments = shadowOf(list).getNextStartedActivity();
        final CommentsListActivity_ thread = Robolectric.buildActivity(CommentsListActivity_.class, comments).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText((ListView) thread.findViewById(R.id.listview)).contains("续航很久");
            }
        });
        return thread;
    }

    /** Taps the anchor, then the first (赞 or 取消) or the last (评论) item of the menu it opens. */
    private static void tapMenuItem(View anchor, boolean last) {
        anchor.performClick();
        // The menu is read as the application's latest popup window, so it must be the one the
        // anchor just opened.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // When last is false, child 0 is tapped; when it is true, the highest index is tapped.
        popup.getChildAt(last ? popup.getChildCount() - 1 : 0).performClick();
    }

    @Test
    public void aReviewsCommentsOpenFromTheListAndTakeALikeAndAReply() throws Exception {
        ListView newest = newestReviews();
        newest.getAdapter().getView(1, null, newest).findViewById(R.id.comments_layout).performClick();
        Intent comments = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentsListActivity_.class.getName(), comments.getComponent().getClassName());
        // Kept so the like can be checked against this review's id in the cache.
        final String reviewId = comments.getStringExtra("reviews_id");

        final CommentsListActivity_ thread = Robolectric.buildActivity(CommentsListActivity_.class, comments).setup().get();
        final ListView replies = (ListView) thread.findViewById(R.id.listview);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(replies).contains("续航很久");
            }
        });

        // The more button opens the menu; its first entry likes the review.
        thread.findViewById(R.id.more).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The like counts as kept once the liked-review set contains this review's id.
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Set<String> liked = NotifyCacheManager.newInstance(thread).getReviewsIds();
                return liked != null && liked.contains(reviewId);
            }
        });

        // The last entry of the same menu is the comment item, after which Flow.sendAndWaitFor
        // sends the reply text.
        thread.findViewById(R.id.more).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Flow.sendAndWaitFor(thread, replies, "用了一周还有电");
    }

    @Test
    public void aReplySentFromTheReviewsListShowsUnderTheReview() throws Exception {
        ListView newest = newestReviews();
        // Here the menu comes from the row's own more button, so the reply is written without
        // leaving the list.
        newest.getAdapter().getView(1, null, newest).findViewById(R.id.more).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Flow.sendAndWaitFor(list, newest, "充一次电用三天");
    }

    /**
     * On a fresh install, with the review sent without its likers list, the comments' menu still
     * opens and the like and the unlike are kept.
     */
    @Test
    public void aReviewIsLikedAndUnlikedInItsCommentsBeforeAnyLikesAreStored() throws Exception {
        // Opens the thread without waiting for the main screen's poll, so no liked-review ids are
        // stored yet.
        CommentsListActivity_ thread = comments(newestReviewsUnpolled());
        String reviewId = thread.getIntent().getStringExtra("reviews_id");
        Users sent = new Users();
        // Fetches the review's comments directly; the Users callback holds the answer until await
        // returns it.
        ProductLogic.Instance().getReviewsCommentsList(thread, Users.http(), BaseLogic.RefreshType.PULL_DOWN,
                sent, 1, reviewId, 20, false);
        ReviewCommentsListModel withoutLikers = (ReviewCommentsListModel) sent.await().answer;
        // Dropping the likers list and feeding the model back through pullDownRefresh puts the
        // screen in the state of a review sent without likers.
        withoutLikers.getReview().setFavorites_collection(null);
        thread.pullDownRefresh(withoutLikers);

        // The first tap on entry 0 likes and stores the id. The second tap on the same entry
        // unlikes and removes it.
        tapMenuItem(thread.findViewById(R.id.more), false);
        assertTrue(NotifyCacheManager.newInstance(thread).getReviewsIds().contains(reviewId));
        tapMenuItem(thread.findViewById(R.id.more), false);
        assertFalse(NotifyCacheManager.newInstance(thread).getReviewsIds().contains(reviewId));
    }

    /** A reply removed since the comments opened is gone after a pull-down. */
    @Test
    public void aPullDownDropsARemovedReply() throws Exception {
        CommentsListActivity_ thread = comments(newestReviews());
        final ListView replies = (ListView) thread.findViewById(R.id.listview);
        tapMenuItem(thread.findViewById(R.id.more), true);
        Flow.sendAndWaitFor(thread, replies, "用了一周还有电");
        // The item at the header count is the first data row, taken here as the reply just sent.
        ReviewsReplyModel reply = (ReviewsReplyModel) replies.getAdapter().getItem(replies.getHeaderViewsCount());
        Users removed = new Users();
        // Deletes that reply on the server as a review comment; await blocks until the server has
        // answered.
        MessageLogic.Instance().deleteCommentsItem(thread, Users.http(), removed,
                thread.getIntent().getStringExtra("reviews_id"), "review", reply.getId());
        removed.await();

        // What the frame calls once a pull is released.
        thread.onRefreshBegin((PtrFrameLayout) thread.findViewById(R.id.rotate_header_grid_view_frame));
        // The removed reply's text must vanish once the refresh has reloaded the list.
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Flow.listText(replies).contains("用了一周还有电");
            }
        });
    }
}
