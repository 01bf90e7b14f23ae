/*
 * Exercises the tabs of a user's home page for the account signed in during setUp; setUp first
 * posts a moment so that the feeds tab has a row. The feeds helper builds the page for a uid,
 * stores it in the page field and waits until the feeds-tab fragment lists the posted moment.
 * Tests then read rows straight from that fragment's adapter and drive the popup menu behind a
 * row's more button through tapLikeItem. The tests cover own-page buttons and project taps, liking
 * and unliking with no stored likes, a visitor's unlike from the comments screen, and a refresh
 * after a deletion.
 */
package com.ralvino.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.messages.Users;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.CommentsListActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.UserInfoActivity_;
import com.ralvino.ui.fragment.UserPageTab1Fragment_;
import com.ralvino.ui.fragment.UserPageTab2Fragment_;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTabsTest {

    private StubServer server;
    /**
     * Assigned only inside feeds, so it stays null until that helper runs. The first test declares
     * its own local page and never uses this field.
     */
    private UserHomePageActivity_ page;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000004");
        // Posted right after signing in. Every later test waits for this text on uid "4"'s feeds
        // tab before reading rows by position.
        Flow.postMoment(RuntimeEnvironment.getApplication(), "样机在路上了");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onesOwnPageShowsFeedsAndCreatedProjectsAndOpensTheProfileEditor() throws Exception {
        Intent intent = UserHomePageActivity_.intent(RuntimeEnvironment.getApplication()).uid("4").get();
        final UserHomePageActivity_ page = Robolectric.buildActivity(UserHomePageActivity_.class, intent).setup().get();
        // A one-element array lets the anonymous Callable hand the created-projects list back to
        // the test body, since captured locals must be final.
        final ListView[] createdList = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String feeds = "", created = "";
                for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                    // Fragments with no view yet are skipped, and so are null entries in the
                    // fragment list.
                    if (f == null || f.getView() == null) {
                        continue;
                    }
                    ListView list = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                    if (f instanceof UserPageTab1Fragment_) {
                        feeds = Flow.listText(list);
                    } else if (f instanceof UserPageTab2Fragment_ && f.getArguments().getInt("type") == 3) {
                        created = Flow.listText(list);
                        createdList[0] = list;
                    }
                }
                // Every condition is checked again on each poll, so the wait ends only when both
                // lists and the edit button are ready at the same time.
                return feeds.contains("样机在路上了") && created.contains("随身空气检测仪") && created.contains("便携咖啡机")
                        && page.findViewById(R.id.edit_my_info_button).isShown();
            }
        });

        assertFalse(page.findViewById(R.id.focus_button).isShown());
        assertFalse(page.findViewById(R.id.send_msg).isShown());
        page.findViewById(R.id.edit_my_info_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity_.class.getName(), next.getComponent().getClassName());

        // tapFirstItem taps the first row of the created list captured during the wait. The
        // started intent must target product details with projectId "101".
        next = AppTestSupport.tapFirstItem(page, createdList[0]);
        assertEquals(ProductDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("projectId"));
    }

    /**
     * On a fresh install no liked-moment ids are stored yet, and the moment comes without its
     * likers list; the row's menu still opens, and the like and the unlike are kept.
     */
    @Test
    public void aMomentIsLikedAndUnlikedFromThePageBeforeAnyLikesAreStored() throws Exception {
        ListView feeds = feeds("4").getListView();
        // The header view count is the position of the first data row, which is the moment posted
        // in setUp.
        int row = feeds.getHeaderViewsCount();
        ReviewsModel moment = (ReviewsModel) feeds.getAdapter().getItem(row);
        // Nulling the likers list reproduces a moment that arrives without one. The like must
        // still build that list, which the size check of 1 confirms.
        moment.setFavorites_collection(null);
        String id = moment.getId() + "";
        // The row view is built once and reused for both taps, so both presses act on the same
        // moment object.
        View more = feeds.getAdapter().getView(row, null, feeds).findViewById(R.id.more);
        tapLikeItem(more);
        assertTrue(NotifyCacheManager.newInstance(page).getMomentLikeId().contains(id));
        assertEquals(1, moment.getFavorites_collection().size());

        // A second tap on the same first menu item undoes the like: the id leaves the stored set
        // and the likers list ends empty.
        tapLikeItem(more);
        assertFalse(NotifyCacheManager.newInstance(page).getMomentLikeId().contains(id));
        assertTrue(moment.getFavorites_collection().isEmpty());
    }

    /** A visitor likes, then unlikes, the moment from its comments; the page's row drops the visitor's like. */
    @Test
    public void aVisitorsUnlikeRemovesTheVisitorFromThePagesLikes() throws Exception {
        // Signing in again after setUp makes this account the visitor, while feeds("4") still
        // opens the first account's page.
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        ListView feeds = feeds("4").getListView();
        int row = feeds.getHeaderViewsCount();
        // Clicking the comments area records an intent, and the comments screen is built from it
        // by hand below.
        feeds.getAdapter().getView(row, null, feeds).findViewById(R.id.comments_layout).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        final CommentsListActivity_ thread = Robolectric.buildActivity(CommentsListActivity_.class, comments).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText((ListView) thread.findViewById(R.id.listview)).contains("样机在路上了");
            }
        });
        // The two taps like and then unlike. The assertion reads the page's own adapter item, so
        // the change must reach that row object and not only the comments screen.
        tapLikeItem(thread.findViewById(R.id.more));
        tapLikeItem(thread.findViewById(R.id.more));
        assertTrue(((ReviewsModel) feeds.getAdapter().getItem(row)).getFavorites_collection().isEmpty());
    }

    /** Once the moment is gone, tapping the shown feeds tab refreshes it to empty. */
    @Test
    public void refreshingTheFeedsTabDropsADeletedMoment() throws Exception {
        final ListView feeds = feeds("4").getListView();
        Users deleted = new Users();
        // The delete goes through ProductLogic with a Users handler and is awaited before the tab
        // tap, so the refresh cannot start before the deletion finishes.
        ProductLogic.Instance().deleteFeed(page, Users.http(),
                deleted, ((ReviewsModel) feeds.getAdapter().getItem(feeds.getHeaderViewsCount())).getId() + "");
        deleted.await();
        // Tapping the tab that is already shown triggers the refresh. The list captured earlier is
        // then polled until the moment's text disappears.
        page.findViewById(R.id.tab1).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Flow.listText(feeds).contains("样机在路上了");
            }
        });
    }

    /** Taps a more button, then the first item (赞 or 取消) of the menu it opens. */
    private static void tapLikeItem(View more) {
        // The menu is read as the application's latest popup window, so each call gets the menu
        // this click has just opened.
        more.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the menu opens", menu);
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
    }

    /** Opens uid's page and returns its feeds tab once the tab shows the moment posted in setUp. */
    private UserPageTab1Fragment_ feeds(String uid) throws Exception {
        // Every call builds a new page activity and overwrites the page field. If several feeds
        // fragments have views, tab[0] keeps the last one found on a poll.
        Intent intent = UserHomePageActivity_.intent(RuntimeEnvironment.getApplication()).uid(uid).get();
        page = Robolectric.buildActivity(UserHomePageActivity_.class, intent).setup().get();
        final UserPageTab1Fragment_[] tab = new UserPageTab1Fragment_[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                    if (f instanceof UserPageTab1Fragment_ && f.getView() != null) {
                        tab[0] = (UserPageTab1Fragment_) f;
                    }
                }
                // The wait needs both the fragment and the moment text, so the returned tab
                // already holds the row that callers read by position.
                return tab[0] != null && Flow.listText(tab[0].getListView()).contains("样机在路上了");
            }
        });
        return tab[0];
    }
}
