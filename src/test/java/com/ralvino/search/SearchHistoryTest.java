/*
 * Exercises the search screen's keyword history without a stub server. The search helper types
 * into the action bar's field, presses the search key and returns the intent for the results
 * screen. History written by one SearchActivity_ is read by a new one built with open, which shows
 * that it outlives the activity. keywords reads only rows that hold a key_word view, so the clear
 * row at the end of the adapter is left out.
 */
package com.ralvino.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.SearchActivity_;
import com.ralvino.ui.activity.SearchDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity: a keyword opens the results and is kept in the history, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void keywordsAreKeptNewestFirst() throws Exception {
        SearchActivity_ search = open();
        // Nothing has been searched yet in this test, so the history list is hidden.
        assertEquals(View.GONE, history(search).getVisibility());
        assertEquals("空气", search(search, "空气").getStringExtra("keyword"));
        // The short pause separates the two searches in time before newest-first order is checked.
        Thread.sleep(5);
        search(search, "咖啡");
        // The later keyword comes first in the list.
        assertEquals(Arrays.asList("咖啡", "空气"), keywords(search));

        SearchActivity_ again = open();
        // A new activity reads the stored history and shows the list.
        assertEquals(View.VISIBLE, history(again).getVisibility());
        assertEquals(Arrays.asList("咖啡", "空气"), keywords(again));
    }

    @Test
    public void historyRowSearchesAgain() {
        search(open(), "咖啡");
        SearchActivity_ again = open();
        ListView list = history(again);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.findViewById(R.id.item_history_root).performClick());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SearchDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("咖啡", next.getStringExtra("keyword"));
    }

    @Test
    public void clearEmptiesTheHistory() {
        search(open(), "咖啡");
        SearchActivity_ again = open();
        ListView list = history(again);
        // The adapter's last item is the clear row, a bare TextView.
        TextView clear = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("清空历史记录", clear.getText().toString());
        clear.performClick();
        // Clearing hides the list and removes every keyword row from the open screen.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, keywords(again).size());

        // A freshly opened screen is hidden too, so the clear also reached the stored history.
        assertEquals(View.GONE, history(open()).getVisibility());
    }

    /** The code lets an empty keyword through: it is kept and opens the results like any other. */
    @Test
    public void emptyKeywordIsNotRefused() {
        SearchActivity_ search = open();
        assertEquals("", search(search, "").getStringExtra("keyword"));
        assertEquals(Arrays.asList(""), keywords(open()));
    }

    private static SearchActivity_ open() {
        return Robolectric.buildActivity(SearchActivity_.class).setup().get();
    }

    private static ListView history(SearchActivity_ search) {
        return (ListView) search.findViewById(R.id.list_history);
    }

    /** Types the keyword into the action bar's field and presses the keyboard's search key. */
    private static Intent search(SearchActivity_ search, String keyword) {
        EditText input = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_input);
        input.setText(keyword);
        // Triggers the field's editor-action listener with the search action, as the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(search).getNextStartedActivity();
        // Every search, even one with an empty keyword, must start the results activity.
        assertEquals(SearchDetailsActivity_.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> keywords(SearchActivity_ search) {
        ListView list = history(search);
        ListAdapter adapter = list.getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows without a key_word view, such as the clear row, are skipped.
            if (row.findViewById(R.id.key_word) != null) {
                words.add(((TextView) row.findViewById(R.id.key_word)).getText().toString());
            }
        }
        return words;
    }
}
