/*
 * Opens StoreBannerActivity_ for each list type through its generated intent builder, then polls
 * until that type's fragment has rendered the expected number of product or event rows. The rows
 * helper looks the fragment up by its class's simple name, so it relies on the activity using that
 * as the fragment tag. Clicking a row's content view must start a details or topic activity, and
 * the intent extras are checked for the id the stub server lists first. The favourites test first
 * signs in and calls the like logic through the app's own logic classes, and only then opens the
 * screen.
 */
package com.ralvino.mall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.StoreBannerActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.fragment.LatestEventFragment_;
import com.ralvino.ui.fragment.MainProductItemFragment_;
import com.ralvino.ui.fragment.MyFavoriteProductFragment_;
import com.ralvino.ui.fragment.PointStoreFragment_;
import com.ralvino.ui.view.ItemLatestEvent;
import com.ralvino.ui.view.ItemProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StoreBannerActivity shows one product list by type: 1 latest, 3 point store, 4 events, 5 favourites. */
@RunWith(RobolectricTestRunner.class)
public class StoreBannerTest {

    /**
     * Stub backend that is started fresh before each test and stopped after it.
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
    public void latestOnline() throws Exception {
        StoreBannerActivity_ store = open(1, "最新上线", null);
        List<View> rows = rows(store, MainProductItemFragment_.class, R.id.load_more_grid_view, 3);
        assertEquals("最新上线", ((TextView) store.findViewById(R.id.mid_title)).getText().toString());
        clickRow(store, rows.get(0), R.id.layout_content, ProductDetailsActivity_.class);
        // a tap anywhere on the cell opens it as well
        Intent details = AppTestSupport.tapFirstItem(store, (AbsListView) store.findViewById(R.id.load_more_grid_view));
        assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
        // The first cell of the latest list is expected to carry project 103, the newest item the
        // stub server lists.
        assertEquals("103", details.getStringExtra("projectId"));
    }

    /** With more projects than a page holds, tapping the list's footer adds the second page. */
    @Test
    public void latestOnlineLoadsItsSecondPage() throws Exception {
        // Twenty extra copies of project 101 make the first page come back full, so the rows
        // helper waits for exactly 20 product cells even though more exist.
        server.publishCopies("101", 20);
        StoreBannerActivity_ store = open(1, "最新上线", null);
        rows(store, MainProductItemFragment_.class, R.id.load_more_grid_view, 20);
        AbsListView grid = (AbsListView) store.findViewById(R.id.load_more_grid_view);
        // the last cell holds the load-more footer, tapped as when the list is pulled up past its end
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        ((ViewGroup) cell.getChildAt(0)).getChildAt(0).performClick();
        // The second page is appended, not swapped in: the 20 first-page rows plus 3 more give 23.
        rows(store, MainProductItemFragment_.class, R.id.load_more_grid_view, 23);
    }

    @Test
    public void pointStoreListsProjectsPayableWithPoints() throws Exception {
        StoreBannerActivity_ store = open(3, "积分商店", null);
        List<View> rows = rows(store, PointStoreFragment_.class, R.id.listview, 1);
        Intent details = clickRow(store, rows.get(0), R.id.layout_content, ProductDetailsActivity_.class);
        assertEquals("101", details.getStringExtra("projectId"));
    }

    @Test
    public void latestEventsListHighlightedPosts() throws Exception {
        StoreBannerActivity_ store = open(4, "最新活动", null);
        List<View> rows = rows(store, LatestEventFragment_.class, R.id.listview, 1);
        Intent post = clickRow(store, rows.get(0), R.id.item_latest_event_root, TopicDetailsActivity_.class);
        assertEquals("301", post.getStringExtra("postId"));
        assertEquals("101", post.getStringExtra("productId"));
    }

    @Test
    public void favouritesListTheUsersLikedProjects() throws Exception {
        // One HTTP client and one handle serve both calls below; the handle only records the reply
        // model.
        final DHHttpClient http = new DHHttpClient(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> reply = new AtomicReference<>();
        BaseLogic.DHLogicHandle handle = new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
                reply.set(model);
            }

            @Override
            public void loadFinish() {
            }
        };
        // Sign-in must finish, and its model must be saved as the account, before the like request
        // is sent as this user.
        UserLogic.Instance().signIn(http, handle, "13800000001", "123456");
        waitForReply(reply);
        AccountManager.newInstance(RuntimeEnvironment.getApplication()).saveAccount((LoginUserModel) reply.get());
        // The reply is reset so the next wait does not return at once on the sign-in model.
        reply.set(null);
        // The assertions further down expect project 102 to be listed in favourites after this
        // call.
        ProductLogic.Instance().isLikeProduct(RuntimeEnvironment.getApplication(), http, handle, "102");
        waitForReply(reply);

        // Favourites are opened with uid "1", while the other types pass null.
        StoreBannerActivity_ store = open(5, "我的收藏", "1");
        List<View> rows = rows(store, MyFavoriteProductFragment_.class, R.id.load_more_grid_view, 1);
        Intent details = clickRow(store, rows.get(0), R.id.layout_content, ProductDetailsActivity_.class);
        assertEquals("102", details.getStringExtra("projectId"));
        details = AppTestSupport.tapFirstItem(store, (AbsListView) store.findViewById(R.id.load_more_grid_view));
        assertEquals(ProductDetailsActivity_.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("projectId"));
    }

    /**
     * Blocks in AppTestSupport.waitFor until the handle's success callback has stored a non-null
     * model; a reply that never arrives leaves the outcome to whatever limit waitFor applies.
     */
    private static void waitForReply(final AtomicReference<Object> reply) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.get() != null;
            }
        });
    }

    /**
     * Builds the launch intent with the type, title and uid extras, and runs the activity through
     * create, start and resume via setup().
     */
    private StoreBannerActivity_ open(int type, String title, String uid) {
        Intent intent = StoreBannerActivity_.intent(RuntimeEnvironment.getApplication()).type(type)
                .mTitle(title).uid(uid).get();
        return Robolectric.buildActivity(StoreBannerActivity_.class, intent).setup().get();
    }

    /** Waits for the type's fragment to show the expected number of rows. */
    private List<View> rows(final StoreBannerActivity_ store, final Class<?> kind, final int listId, final int expected)
            throws Exception {
        // The list is rebuilt on every poll because the adapter's contents change while loading.
        // For example, 20 product cells plus a footer cell count as 20.
        final List<View> rows = new ArrayList<>();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rows.clear();
                Fragment f = store.getSupportFragmentManager().findFragmentByTag(kind.getSimpleName());
                // Until the fragment is attached and its view is inflated there is nothing to
                // count, so the poll keeps waiting.
                if (f == null || f.getView() == null) {
                    return false;
                }
                AbsListView list = (AbsListView) f.getView().findViewById(listId);
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    // Passing a null convertView inflates a fresh view for each position, whatever
                    // the list currently has on screen.
                    View v = adapter.getView(i, null, list);
                    // Only product and event items are counted, so footers and any other cells are
                    // skipped.
                    if (v instanceof ItemProduct || v instanceof ItemLatestEvent) {
                        rows.add(v);
                    }
                }
                // The match must be exact, so a list with more rows than expected also keeps
                // waiting rather than passing.
                return rows.size() == expected;
            }
        });
        return rows;
    }

    private Intent clickRow(StoreBannerActivity_ store, View row, int clickId, Class<?> target) {
        // The click target can be the row itself, as for event rows whose root carries the id, or
        // a child inside it, as for product rows.
        View clickable = row.getId() == clickId ? row : row.findViewById(clickId);
        // performClick returns true only if a click listener ran, so a row without a listener
        // fails here.
        assertTrue(clickable.performClick());
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }
}
