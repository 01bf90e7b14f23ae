/*
 * Drives the category product list screen in Robolectric against a stub server that is started
 * before each test and stopped after it. Each test first calls open with a category id, a sort
 * attribute or neither, then changes the two drop-down lists through pick. After each change,
 * waitForProducts polls the list fragment's adapter until the shown product ids match, because the
 * list fills in only after the server replies. The screen field is shared by all helpers, so open
 * must run before pick, fragmentView or waitForProducts.
 */
package com.ralvino.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.messages.Users;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;
import com.ralvino.ui.view.ItemProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchDetailsProductActivity: the products of a category, narrowed by the two drop-down lists. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private StubServer server;
    /**
     * Set by open and read by every helper, so each test calls open before anything else.
     */
    private SearchDetailsProductActivity_ screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    /** Opens the list as discover (a category) or a store shortcut (a sort) does. */
    private void open(String categoryId, String attribute) {
        // q is always an empty string here, so only category_id and attribute narrow the list, and
        // either of them may be null.
        Intent intent = SearchDetailsProductActivity_.intent(RuntimeEnvironment.getApplication()).q("")
                .category_id(categoryId).attribute(attribute).get();
        screen = Robolectric.buildActivity(SearchDetailsProductActivity_.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryThenSortNarrowTheList() throws Exception {
        // Category 2 on its own yields exactly product 102, and txt1 then shows that category's
        // name.
        open("2", null);
        waitForProducts(Arrays.asList("102"));
        assertEquals("家居生活", ((TextView) screen.findViewById(R.id.txt1)).getText().toString());

        // Because the expected list is empty, the wait below also needs the empty view to be
        // visible before it passes.
        pick(R.id.select_list_2, 2); // 即将开始 within 家居生活: nothing
        waitForProducts(Collections.<String>emptyList());
        assertEquals("即将开始", ((TextView) screen.findViewById(R.id.txt2)).getText().toString());

        pick(R.id.select_list_1, 3); // 美食 with 即将开始
        waitForProducts(Arrays.asList("103"));
    }

    @Test
    public void shortcutSortIsKeptWhenACategoryIsPicked() throws Exception {
        // No category and the soon_starts attribute give only product 103, the same result the
        // sort list gives in the test above.
        open(null, "soon_starts");
        waitForProducts(Arrays.asList("103"));

        pick(R.id.select_list_1, 1); // 智能硬件 with 即将开始: nothing
        waitForProducts(Collections.<String>emptyList());
        // layout_empty belongs to the fragment's view, so it is looked up through fragmentView
        // rather than on the activity.
        assertEquals(View.VISIBLE, fragmentView().findViewById(R.id.layout_empty).getVisibility());
        assertEquals("即将开始", ((TextView) screen.findViewById(R.id.txt2)).getText().toString());
    }

    /** With no sort picked the list is labelled 最热门的 and comes most liked first. */
    @Test
    public void noSortListsTheMostLikedFirst() throws Exception {
        Users.signIn("13800000001");
        Users liked = new Users();
        // The like on product 102 is recorded and awaited before the screen opens, so the list it
        // loads already counts that like.
        ProductLogic.Instance().isLikeProduct(Users.context(), Users.http(), liked, "102");
        liked.await();
        open(null, null);
        // Product 102 leads because of the like; the other three follow in the order 101, 103,
        // 104.
        waitForProducts(Arrays.asList("102", "101", "103", "104"));
        assertEquals("最热门的", ((TextView) screen.findViewById(R.id.txt2)).getText().toString());
    }

    @Test
    public void productRowOpensItsDetails() throws Exception {
        open("2", null);
        waitForProducts(Arrays.asList("102"));
        ListView list = (ListView) fragmentView().findViewById(R.id.load_more_grid_view);
        // The first index after the header rows is the first product row, and its view is cast to
        // ItemProduct.
        ItemProduct row = (ItemProduct) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // performClick returns true only when a click listener is set on layout_content.
        assertTrue(row.findViewById(R.id.layout_content).performClick());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        // The product id travels to the details screen as the projectId extra.
        assertEquals("102", next.getStringExtra("projectId"));
        // a tap anywhere on the row opens it as well
        next = AppTestSupport.tapFirstItem(screen, list);
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("projectId"));
    }

    private void pick(int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        // The position is passed as the row id too, and the drop-down's item-click listener
        // reloads the list from it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private View fragmentView() {
        // The list fragment is found by its tag; until it is added this is null, and so is the
        // returned view.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("SearchDetailsProductFragment_");
        return f == null ? null : f.getView();
    }

    /**
     * Passes once the ids of the ProductModel items, in adapter order, equal ids exactly; header
     * or footer items are not ProductModel and are skipped. For example, a header, product 102 and
     * a footer give ["102"], which matches.
     */
    private void waitForProducts(final List<String> ids) throws Exception {
        final List<String> shown = new ArrayList<>();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared on each poll so a retry does not append to the previous attempt's ids.
                shown.clear();
                View view = fragmentView();
                if (view == null) {
                    return false;
                }
                ListAdapter adapter = ((ListView) view.findViewById(R.id.load_more_grid_view)).getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) instanceof ProductModel) {
                        // Appending an empty string turns the id into a String, so it can be
                        // compared with the expected ids.
                        shown.add(((ProductModel) adapter.getItem(i)).getId() + "");
                    }
                }
                // An empty list is only an answer once the empty view says so: the list is also
                // empty while a new request is on its way.
                return shown.equals(ids) && (!ids.isEmpty()
                        || view.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
            }
        });
    }
}
