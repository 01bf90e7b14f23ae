package com.ralvino.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.mall.ShadowTickingScroller;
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
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SearchDetailsActivity: the keyword's projects, posts and users in three tabs; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTickingScroller.class)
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
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("项目", pager.getAdapter().getPageTitle(0));
        assertEquals("话题", pager.getAdapter().getPageTitle(1));
        assertEquals("用户", pager.getAdapter().getPageTitle(2));

        Intent next = clickFirstRow(results, SearchTab1Fragment_.class, 1, ProductDetailsActivity_.class);
        assertEquals("101", next.getStringExtra("projectId"));
    }

    @Test
    public void postsTab() throws Exception {
        SearchDetailsActivity_ results = open("样机");
        Intent next = clickFirstRow(results, SearchTab2Fragment_.class, 1, TopicDetailsActivity_.class);
        assertEquals("301", next.getStringExtra("postId"));
        assertEquals("101", next.getStringExtra("productId"));
    }

    @Test
    public void usersTab() throws Exception {
        SearchDetailsActivity_ results = open("融资");
        Intent next = clickFirstRow(results, SearchTab3Fragment_.class, 1, UserHomePageActivity_.class);
        assertEquals("4", next.getStringExtra("uid"));
    }

    private static SearchDetailsActivity_ open(String keyword) {
        Intent intent = SearchDetailsActivity_.intent(RuntimeEnvironment.getApplication()).keyword(keyword).get();
        return Robolectric.buildActivity(SearchDetailsActivity_.class, intent).setup().get();
    }

    /** Waits for the tab's list to hold the expected rows (after its padding header), then taps the first. */
    private static Intent clickFirstRow(final SearchDetailsActivity_ results, final Class<?> tab, final int rows,
            Class<?> target) throws Exception {
        final ListView[] list = new ListView[1];
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : results.getSupportFragmentManager().getFragments()) {
                    if (tab.isInstance(f) && f.getView() != null) {
                        list[0] = (ListView) f.getView().findViewById(R.id.listview);
                    }
                }
                return list[0] != null && list[0].getAdapter() != null
                        && countRows(list[0].getAdapter()) == rows;
            }
        });
        ListAdapter adapter = list[0].getAdapter();
        int position = list[0].getHeaderViewsCount();
        View row = adapter.getView(position, null, list[0]);
        list[0].performItemClick(row, position, adapter.getItemId(position));
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int countRows(ListAdapter adapter) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getItem(i) != null ? 1 : 0;
        }
        return n;
    }
}
