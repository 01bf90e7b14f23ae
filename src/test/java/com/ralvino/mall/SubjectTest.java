/*
 * Opens SubjectActivity_ for a topic id, type and channel, and checks which fragment the activity
 * attaches, both by tag and by class. It also checks that the first product row opens the details
 * screen with the expected project id. The paginate test additionally drives the grid's load-more
 * footer: the footer stays visible while the next page loads, hides once an empty page arrives,
 * and stays hidden on a further tap. Rows are counted by polling and rebuilding the list until the
 * count matches. The paginate fragment is read through a grid, the group fragments through a list.
 */
package com.ralvino.mall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SubjectActivity_;
import com.ralvino.ui.fragment.SubjectGroupFragment_;
import com.ralvino.ui.fragment.SubjectGroupShopFragment_;
import com.ralvino.ui.fragment.SubjectPaginateFragment_;
import com.ralvino.ui.view.ItemPaginate;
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

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A special topic picks its fragment by topic type and channel; its products open their details. */
@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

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
    public void groupTopicOfTheMainChannel() throws Exception {
        // Topic type "group" with the main channel is expected to select SubjectGroupFragment_.
        SubjectActivity_ topic = open("201", "group", "mobile_main");
        List<View> rows = rows(topic, "SubjectGroupFragment_", SubjectGroupFragment_.class, 3);
        assertEquals("101", clickRow(topic, rows.get(0)));
    }

    @Test
    public void groupTopicOfTheShopChannel() throws Exception {
        // The same type with the shop channel selects SubjectGroupShopFragment_, so the channel
        // alone decides between the two group fragments.
        SubjectActivity_ topic = open("203", "group", "mobile_shop_main");
        List<View> rows = rows(topic, "SubjectGroupShopFragment_", SubjectGroupShopFragment_.class, 2);
        assertEquals("102", clickRow(topic, rows.get(0)));
    }

    @Test
    public void paginatedTopic() throws Exception {
        SubjectActivity_ topic = open("202", "paginate", "mobile_shop_main");
        List<View> rows = rows(topic, "SubjectPaginateFragment_", SubjectPaginateFragment_.class, 3);
        assertEquals("102", clickRow(topic, rows.get(0)));
    }

    @Test
    public void paginatedTopicPullUpAsksForThePageAfter() throws Exception {
        final SubjectActivity_ topic = open("202", "paginate", "mobile_shop_main");
        rows(topic, "SubjectPaginateFragment_", SubjectPaginateFragment_.class, 3);
        AbsListView grid = (AbsListView) topic.getSupportFragmentManager().findFragmentByTag("SubjectPaginateFragment_")
                .getView().findViewById(R.id.load_more_grid_view);
        // the load-more footer, tapped as when the grid is pulled up past its end
        View last = null;
        // Cells after the footer are not ViewGroups, so the scan moves back from the end until it
        // reaches the first one that is.
        for (int i = grid.getAdapter().getCount() - 1; !(last instanceof ViewGroup); i--) {
            last = grid.getAdapter().getView(i, null, grid); // past the grid's filler cells
        }
        // Descends through first children until it reaches a view that has a click listener.
        while (!last.hasOnClickListeners()) {
            last = ((ViewGroup) last).getChildAt(0); // the footer's tappable content
        }
        final View footer = last;
        footer.performClick();
        // Right after the tap the footer is still visible, which shows the load is in progress.
        assertEquals(View.VISIBLE, footer.getVisibility());
        // page 2 is empty: loading ends, the three products stay and no further page is asked for
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return footer.getVisibility() == View.GONE;
            }
        });
        // The same three rows remain, so the empty page neither appended nor cleared anything.
        rows(topic, "SubjectPaginateFragment_", SubjectPaginateFragment_.class, 3);
        footer.performClick();
        // The footer staying hidden on another tap is how the test observes that no further page
        // is requested.
        assertEquals(View.GONE, footer.getVisibility());
    }

    private SubjectActivity_ open(String id, String type, String channel) {
        // Every topic is opened with the same title and with isSubject set to true; only the id,
        // type and channel vary between tests.
        Intent intent = SubjectActivity_.intent(RuntimeEnvironment.getApplication()).id(id).type(type)
                .channel(channel).title("专题").isSubject(true).get();
        return Robolectric.buildActivity(SubjectActivity_.class, intent).setup().get();
    }

    /** Waits for the fragment the topic's kind selects to list the expected number of products. */
    private List<View> rows(final SubjectActivity_ topic, final String tag, Class<?> kind, final int expected)
            throws Exception {
        final List<View> rows = new ArrayList<>();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rows.clear();
                Fragment f = topic.getSupportFragmentManager().findFragmentByTag(tag);
                if (f == null || f.getView() == null) {
                    return false;
                }
                AbsListView list = (AbsListView) f.getView().findViewById(
                        f instanceof SubjectPaginateFragment_ ? R.id.load_more_grid_view : R.id.listview);
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, list);
                    if (v instanceof ItemProduct || v instanceof ItemPaginate) {
                        rows.add(v);
                    }
                }
                // The match must be exact, so a fragment that shows extra rows keeps the wait
                // going.
                return rows.size() == expected;
            }
        });
        // Checked after the wait, so the fragment found under the tag must also be of the expected
        // class.
        assertTrue(kind.isInstance(topic.getSupportFragmentManager().findFragmentByTag(tag)));
        return rows;
    }

    private String clickRow(SubjectActivity_ topic, View row) {
        row.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        // Returns the project id extra so each test can assert which product its first row opens.
        return next.getStringExtra("projectId");
    }
}
