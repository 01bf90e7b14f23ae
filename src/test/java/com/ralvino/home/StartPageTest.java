/*
 * Checks that StartPageActivity_'s three-page ViewPager moves forward one page for each tap on the
 * current page, and that the tap on the last page finishes the activity.
 */
package com.ralvino.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvino.R;
import com.ralvino.ui.activity.StartPageActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Test
    public void aTapMovesToTheNextPageAndTheLastTapCloses() {
        StartPageActivity_ guide = Robolectric.buildActivity(StartPageActivity_.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // the pages in the order the pager first holds them, which is the adapter's order
        List<View> pages = new ArrayList<View>();
        // A ViewPager holds only the current page and its neighbours as children, so each pass
        // adds any child not yet seen. pages.get(page) relies on new pages appearing in adapter
        // order.
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!pages.contains(pager.getChildAt(i))) {
                    pages.add(pager.getChildAt(i));
                }
            }
            // Before each tap the pager must be on that page and the guide must still be open, so
            // only the third tap may finish it.
            assertEquals(page, pager.getCurrentItem());
            assertFalse(guide.isFinishing());
            pages.get(page).performClick();
        }
        assertTrue(guide.isFinishing());
    }
}
