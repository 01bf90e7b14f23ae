/*
 * Checks the rows of the mall list on MainActivity_ against a StubServer. setUp builds the screen
 * and waits until its list has more than six rows, so every test starts with the server's data
 * loaded. The tests build row views straight from the list adapter: row 1 for the store shortcuts,
 * row 2 for the topic grid, the last row for the footer, and a later row for a product. Each test
 * clicks into a row and reads the started intent through clickAndExpect.
 */
package com.ralvino.mall;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;
import com.ralvino.ui.activity.StoreBannerActivity_;
import com.ralvino.ui.activity.SubjectActivity_;
import com.ralvino.ui.view.ItemProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab's store shortcuts, topic grid, footer shortcuts and product rows. */
@RunWith(RobolectricTestRunner.class)
public class MallShortcutsTest {

    private StubServer server;
    private MainActivity_ main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        list = (ListView) main.findViewById(R.id.listview);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 6;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeShortcutsOpenTheirLists() {
        // getView with a null convert view builds a new row outside the list, and the assertions
        // show that its click handlers still start activities on main.
        View store = list.getAdapter().getView(1, null, list);
        // The first three shortcuts open the same search screen and differ only in the attribute
        // extra.
        assertEquals("soon_starts", clickAndExpect(store.findViewById(R.id.image1),
                SearchDetailsProductActivity_.class).getStringExtra("attribute"));
        assertEquals("popular", clickAndExpect(store.findViewById(R.id.image2),
                SearchDetailsProductActivity_.class).getStringExtra("attribute"));
        assertEquals("latest", clickAndExpect(store.findViewById(R.id.image3),
                SearchDetailsProductActivity_.class).getStringExtra("attribute"));
        // The fourth shortcut opens StoreBannerActivity_ with type 4 and passes the label shown in
        // txt4 as its title.
        Intent events = clickAndExpect(store.findViewById(R.id.image4), StoreBannerActivity_.class);
        assertEquals(4, events.getIntExtra("type", 0));
        assertEquals(((TextView) store.findViewById(R.id.txt4)).getText().toString(),
                events.getStringExtra("mTitle"));
    }

    @Test
    public void topicGridOpensTheTopic() {
        GridView grid = (GridView) list.getAdapter().getView(2, null, list).findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        // performItemClick calls the grid's item click listener with position 0 and id 0, as a tap
        // on the first cell would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectActivity_.class.getName(), topic.getComponent().getClassName());
        assertEquals("201", topic.getStringExtra("id"));
        assertEquals("group", topic.getStringExtra("type"));
        assertEquals("mobile_main", topic.getStringExtra("channel"));
        assertEquals("春季好物", topic.getStringExtra("title"));
    }

    @Test
    public void footerShortcutsOpenTheirLists() {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last row.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals("most_funded", clickAndExpect(footer.findViewById(R.id.f1_layout),
                SearchDetailsProductActivity_.class).getStringExtra("attribute"));
        assertEquals("end_soon", clickAndExpect(footer.findViewById(R.id.f2_layout),
                SearchDetailsProductActivity_.class).getStringExtra("attribute"));
    }

    @Test
    public void productRowOpensItsDetails() {
        ItemProduct row = null;
        // The search starts at row 3, after the banner, store and topic rows, and stops at the
        // first ItemProduct; if none is found, row stays null and the assertion fails.
        for (int i = 3; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v instanceof ItemProduct) {
                row = (ItemProduct) v;
            }
        }
        assertTrue(row != null);
        Intent details = clickAndExpect(row.findViewById(R.id.layout_content), ProductDetailsActivity_.class);
        assertEquals("101", details.getStringExtra("projectId"));
    }

    private Intent clickAndExpect(View view, Class<?> target) {
        // performClick returns true only when a click listener ran, so this also fails for a view
        // that has no click handler.
        assertTrue(view.performClick());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }
}
