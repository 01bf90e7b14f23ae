/*
 * Checks that LoadMoreListViewContainer, inflated from the latest-events layout over 60 rows,
 * calls its load-more handler once on reaching the end. No second call comes while that load is
 * pending; the next comes only after loadMoreFinish(false, true); none come after
 * loadMoreFinish(true, false). The helpers scroll by selection and then advance the main looper,
 * so layout and scroll callbacks run before each count is checked.
 */
package com.ralvino.widget.cube;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewContainerTest {

    /**
     * Set in the test before either scroll helper runs.
     */
    private ListView listView;

    /** Shows the list from the given row on, letting the next frame lay it out. */
    private void scrollTo(int position) {
        listView.setSelection(position);
        // Advancing the looper lets the posted layout and scroll callbacks run; without it the
        // handler count would not yet reflect the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the last row; the load-more footer after it cannot be selected. */
    private void scrollToEnd() {
        // With 60 rows plus the footer, getCount() is 61, so this selects row 59, the last one.
        scrollTo(listView.getCount() - 2);
    }

    @Test
    public void asksForTheNextPageOnceAtTheEndAndNeverAfterTheLastPage() {
        // The latest-events screen's layout, wired as its fragment wires it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_latest_event);
        LoadMoreListViewContainer container = (LoadMoreListViewContainer)
                activity.findViewById(R.id.load_more_list_view_container);
        listView = (ListView) activity.findViewById(R.id.listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            rows.add("row " + i);
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        container.setAutoLoadMore(true);
        container.useDefaultHeader();
        // An array, so the anonymous handler can increment a count the test can read.
        final int[] calls = {0};
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                calls[0]++;
            }
        });
        // Marks the starting page as loaded with more to come, the same call that later re-enables
        // loading.
        container.loadMoreFinish(false, true);
        scrollTo(0);
        assertTrue(listView.getChildCount() > 0);
        assertEquals("the top of a long list asks for nothing", 0, calls[0]);

        scrollToEnd();
        assertEquals(1, calls[0]);
        // Scrolling to the top and back gives the container a fresh arrival at the end.
        scrollTo(0);
        scrollToEnd();
        assertEquals("no second request while the first is loading", 1, calls[0]);

        container.loadMoreFinish(false, true);
        scrollTo(0);
        scrollToEnd();
        assertEquals("the next page is asked for once the last one arrived", 2, calls[0]);

        // Reports an empty result with nothing more, after which reaching the end must not call
        // the handler.
        container.loadMoreFinish(true, false);
        scrollTo(0);
        scrollToEnd();
        assertEquals("nothing more after an empty last page", 2, calls[0]);
    }
}
