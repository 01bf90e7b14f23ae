/*
 * Checks two steps in order: the main screen's right icon opens the category grid, and a pick in
 * that grid opens the category's product list. A stub server is started for each test. Each step
 * reads the intent Robolectric recorded as the next started activity and then builds that activity
 * from the intent, because a started activity does not run by itself in the test.
 */
package com.ralvino.search;

import android.content.Intent;
import android.widget.GridView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.activity.ExploreActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Discover: the mall tab's right icon opens the categories; a pick opens that category's list. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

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
    public void categoryPickOpensItsList() throws Exception {
        // setup takes the activity through create, start and resume, so its views exist before the
        // click.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.right_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExploreActivity_.class.getName(), next.getComponent().getClassName());

        ExploreActivity_ explore = Robolectric.buildActivity(ExploreActivity_.class, next).setup().get();
        final GridView tags = (GridView) explore.findViewById(R.id.tags);
        // The categories load after the grid is shown, so the test waits for a non-empty adapter
        // before reading the names.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getAdapter().getCount() > 0;
            }
        });
        List<String> names = new ArrayList<>();
        // Reads each grid item's name in adapter order, to compare against the expected order.
        for (int i = 0; i < tags.getAdapter().getCount(); i++) {
            names.add(((SearchCategoriesModel) tags.getAdapter().getItem(i)).getName());
        }
        // "all categories" first; the negative-rank category is left out
        assertEquals(Arrays.asList("所有分类", "智能硬件", "家居生活", "美食", "设计"), names);

        // Position 2 is 家居生活 in the order above, so the intent it starts carries category_id "2".
        tags.performItemClick(tags.getAdapter().getView(2, null, tags), 2, 2);
        Intent list = shadowOf(explore).getNextStartedActivity();
        assertEquals(SearchDetailsProductActivity_.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("category_id"));
    }
}
