/*
 * Tests the keyword results screen, whose pager holds three tab fragments for projects, posts and
 * users; each tab has a list whose first row is a padding header. A stub server is started for
 * each test. waitForRows finds the tab's fragment among the activity's fragments and polls until
 * its list holds the expected number of non-null items. clickFirstRow then taps the first real row
 * and checks which activity starts. Two tests call Logic classes directly: one hands a search
 * reply to a tab's pullDownRefresh, the other signs up eleven users so that the users tab needs a
 * second page.
 */
package com.ralvino.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.messages.Users;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SearchDetailsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.fragment.SearchTab1Fragment_;
import com.ralvino.ui.fragment.SearchTab2Fragment_;
import com.ralvino.ui.fragment.SearchTab3Fragment_;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SearchDetailsActivity: the keyword's projects, posts and users in three tabs; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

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
    public void projectsTab() throws Exception {
        SearchDetailsActivity_ results = open("空气");
        ViewPager pager = (ViewPager) results.findViewById(R.id.pager);
        // The pager has three pages, titled in the order projects, posts, users.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("项目", pager.getAdapter().getPageTitle(0));
        assertEquals("话题", pager.getAdapter().getPageTitle(1));
        assertEquals("用户", pager.getAdapter().getPageTitle(2));

        // The keyword 空气 matches one project, 101.
        Intent next = clickFirstRow(results, SearchTab1Fragment_.class, 1, ProductDetailsActivity_.class);
        assertEquals("101", next.getStringExtra("projectId"));
    }

    @Test
    public void postsTab() throws Exception {
        SearchDetailsActivity_ results = open("样机");
        Intent next = clickFirstRow(results, SearchTab2Fragment_.class, 1, TopicDetailsActivity_.class);
        // A post row sends both its own id and the id of its product.
        assertEquals("301", next.getStringExtra("postId"));
        assertEquals("101", next.getStringExtra("productId"));
        // The header of the same list is then tapped to check that it opens nothing.
        tapHeader(results, SearchTab2Fragment_.class);
    }

    @Test
    public void usersTab() throws Exception {
        SearchDetailsActivity_ results = open("融资");
        Intent next = clickFirstRow(results, SearchTab3Fragment_.class, 1, UserHomePageActivity_.class);
        assertEquals("4", next.getStringExtra("uid"));
        tapHeader(results, SearchTab3Fragment_.class);
    }

    @Test
    public void emptyKeywordListsEveryProject() throws Exception {
        SearchDetailsActivity_ results = open("");
        // An empty keyword matches all four projects, and the first row still opens a product
        // page.
        clickFirstRow(results, SearchTab1Fragment_.class, 4, ProductDetailsActivity_.class);
    }

    /** A refresh answered with no projects (the reply a search finding none gets) empties the tab. */
    @Test
    public void projectsTabRefreshedWithNoResultsShowsItsEmptyView() throws Exception {
        SearchDetailsActivity_ results = open("空气");
        // Waiting for the single row first makes sure the tab has loaded before its content is
        // replaced.
        ListView list = waitForRows(results, SearchTab1Fragment_.class, 1);
        Users none = new Users();
        // The search is made outside the tab with its own handler, so that its reply can be handed
        // to the tab directly.
        SearchLogic.Instance().searchList(results, Users.http(), BaseLogic.RefreshType.PULL_DOWN, none, "无此项目", "projects", 1);
        Object reply = none.await().answer;
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchTab1Fragment_) {
                ((SearchTab1Fragment_) f).pullDownRefresh(reply);
                assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layout_empty).getVisibility());
            }
        }
        // countRows ignores null items such as the header, so 0 means no project row is left.
        assertEquals(0, countRows(list.getAdapter()));
    }

    @Test
    public void usersTabPagesOnPullUp() throws Exception {
        DHHttpClient http = new DHHttpClient(RuntimeEnvironment.getApplication());
        Reply reply = new Reply();
        // i runs from 10 to 20, giving eleven users named 测试达人10 through 测试达人20.
        for (int i = 10; i < 21; i++) {
            String mobile = "139000000" + i;
            UserLogic.Instance().getSmsToken(RuntimeEnvironment.getApplication(), http, reply, mobile);
            // One Reply is reused, so each call must finish before the next; signUp needs the
            // token requested just before it.
            reply.await();
            // The SMS code is read back from the stub server for the same mobile number.
            UserLogic.Instance().signUp(http, reply, mobile, "测试达人" + i, server.smsCode(mobile), "abc123", null);
            reply.await();
        }
        final SearchDetailsActivity_ results = open("测试达人");
        // The first page shows ten of the eleven users; the footer click loads the eleventh, which
        // brings the count to 11.
        ListView list = waitForRows(results, SearchTab3Fragment_.class, 10);
        // the load-more footer, tapped as when the list is pulled up past its end
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        waitForRows(results, SearchTab3Fragment_.class, 11);
    }

    /** Records the end of a Logic call. */
    private static class Reply implements BaseLogic.DHLogicHandle {
        /**
         * Set by loadFinish and read and reset by await.
         */
        private boolean finished;

        @Override
        public void success(int statusCode, Object model) {
        }

        @Override
        public void loadFinish() {
            finished = true;
        }

        void await() throws Exception {
            AppTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return finished;
                }
            });
            // Reset so the same Reply can wait for the next call; without this, the next await
            // would return at once.
            finished = false;
        }
    }

    private static SearchDetailsActivity_ open(String keyword) {
        Intent intent = SearchDetailsActivity_.intent(RuntimeEnvironment.getApplication()).keyword(keyword).get();
        return Robolectric.buildActivity(SearchDetailsActivity_.class, intent).setup().get();
    }

    /** Waits for the tab's list to hold the expected rows (after its padding header), then taps the first. */
    private static Intent clickFirstRow(SearchDetailsActivity_ results, Class<?> tab, int rows, Class<?> target)
            throws Exception {
        ListView list = waitForRows(results, tab, rows);
        ListAdapter adapter = list.getAdapter();
        // The header count is the position of the first real row.
        int position = list.getHeaderViewsCount();
        View row = adapter.getView(position, null, list);
        // The adapter's own item id is passed, as a real tap would pass it.
        list.performItemClick(row, position, adapter.getItemId(position));
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the tab's padding header, which holds no row: nothing opens. */
    private static void tapHeader(SearchDetailsActivity_ results, Class<?> tab) throws Exception {
        ListView list = waitForRows(results, tab, 1);
        // Position 0 is the padding header, so no activity should start.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    private static ListView waitForRows(final SearchDetailsActivity_ results, final Class<?> tab, final int rows)
            throws Exception {
        // A one-element array lets the anonymous Callable hand the found list back out.
        final ListView[] list = new ListView[1];
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                    // Fragments that have no view yet are passed over; if several match, the last
                    // one found is used.
                    if (tab.isInstance(f) && f.getView() != null) {
                        list[0] = (ListView) f.getView().findViewById(R.id.listview);
                    }
                }
                return list[0] != null && list[0].getAdapter() != null
                        && countRows(list[0].getAdapter()) == rows;
            }
        });
        return list[0];
    }

    private static int countRows(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are null, such as the header, are not counted; for example, a header plus
            // one project gives 1.
            n += adapter.getItem(i) != null ? 1 : 0;
        }
        return n;
    }
}
