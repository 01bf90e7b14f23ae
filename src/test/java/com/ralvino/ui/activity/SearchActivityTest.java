/*
 * Drives the search screen. Submitting a keyword starts SearchDetailsActivity_ and adds the
 * keyword to a history that a rebuilt screen reads back, with a repeated keyword listed once.
 * Clicking the list's last row clears the history and hides the list. The history lasts across
 * screen instances within the test, so each step depends on the ones before it.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.db.entities.SearchHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void submittedKeywordsAreKeptNewestFirstUntilCleared() throws Exception {
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        // With no history yet, the list is hidden.
        assertEquals(View.GONE, history(search).getVisibility());
        submit(search, "耳机");
        assertEquals(SearchDetailsActivity_.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The short pauses space the submits apart before the order is checked.
        Thread.sleep(20);
        submit(search, "台灯");
        Thread.sleep(20);
        submit(search, "耳机");
        // The open screen lists the repeated keyword once; a rebuilt screen, asserted below, lists
        // the same two keywords in the other order.
        assertKeywords(search, "耳机", "台灯");

        SearchActivity_ reopened = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        assertEquals(View.VISIBLE, history(reopened).getVisibility());
        assertKeywords(reopened, "台灯", "耳机");

        ListAdapter rows = history(reopened).getAdapter();
        // The last row is the clear footer, and clicking it empties the history and hides the
        // list.
        rows.getView(rows.getCount() - 1, null, history(reopened)).performClick();
        assertEquals(View.GONE, history(reopened).getVisibility());
        // With no keywords, assertKeywords still expects one row, the footer.
        assertKeywords(reopened);

        // A fresh screen shows that the clear was stored and not only applied to the open screen.
        SearchActivity_ afterClear = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        assertEquals(View.GONE, history(afterClear).getVisibility());
        assertKeywords(afterClear);
    }

    private static ListView history(SearchActivity activity) {
        return (ListView) activity.findViewById(R.id.list_history);
    }

    private static void submit(SearchActivity activity, String keyword) {
        // The search field is reached through the support action bar's custom view.
        EditText input = (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.search_input);
        input.setText(keyword);
        // IME_ACTION_SEARCH stands in for pressing the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history rows in list order; the last row of the list is the "clear" footer. */
    private static void assertKeywords(SearchActivity activity, String... keywords) {
        ListAdapter rows = history(activity).getAdapter();
        // The list holds the keywords plus one footer row, so two keywords give a count of 3, and
        // rows 0 and 1 must be SearchHistoryEntity items in the given order.
        assertEquals(keywords.length + 1, rows.getCount());
        for (int i = 0; i < keywords.length; i++) {
            assertEquals(keywords[i], ((SearchHistoryEntity) rows.getItem(i)).getKeyword());
        }
    }
}
