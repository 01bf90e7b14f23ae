/*
 * Exercises MainActivity_'s bottom tabs and title-bar icons against a StubServer. tap switches
 * tabs by sending a touch-down to the tab view, and shown flushes pending fragment transactions
 * before reading the fragment in fragment_main. Signed out, the me tab starts the pop-up login on
 * HomeActivity_. Signed in, each tab shows its own fragment and the left and right icons start
 * different screens depending on the tab. A restart while signed in shows a tip dialog that its
 * close button dismisses.
 */
package com.ralvino.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.accounts.SignedIn;
import com.ralvino.ui.activity.ExploreActivity_;
import com.ralvino.ui.activity.GeekActivity_;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.ui.activity.WebViewActivity_;
import com.ralvino.ui.fragment.MainFocusFragment;
import com.ralvino.ui.fragment.MainMessageFragment;
import com.ralvino.ui.fragment.MainMyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Under Robolectric the framework's small progress drawable fails to load when its first
        // load is through an AppCompat-themed screen (the list footers of tabs 2 and 4); a first
        // load through the application caches it.
        new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleSmall);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only an ACTION_DOWN at (1,1) is sent, with no UP, and the assertions after each call show
     * that this switches the tab.
     */
    private static void tap(MainActivity_ main, int tabId) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        main.findViewById(tabId).dispatchTouchEvent(down);
    }

    /**
     * The fragment the tab shows, its transaction run at once: the looper is not run after the
     * moments and messages lists are up, as their delayed pull-to-refresh scroll would never end
     * under the test's clock, which stands still during an idle.
     */
    private static Fragment shown(MainActivity_ main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void loggedOutTheMeTabOpensThePopUpLogin() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // This test signs no account in, so tapping the me tab starts HomeActivity_ with both
        // login flags set.
        tap(main, R.id.main_tab_5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toLogin", false));
        assertTrue(next.getBooleanExtra("isPopLogin", false));
    }

    @Test
    public void loggedInEachTabShowsItsFragmentAndTheIconsFollowTheTab() throws Exception {
        SignedIn.as(RuntimeEnvironment.getApplication(), "13800000001", "123456");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();

        // On the first tab, before any tap, the left icon starts a WebViewActivity_ whose url ends
        // in the new-project path, and the right icon starts ExploreActivity_.
        main.findViewById(R.id.left_icon).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getStringExtra("url").endsWith("/projects/new?screen=mobile_client"));
        main.findViewById(R.id.right_icon).performClick();
        assertEquals(ExploreActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(main, R.id.main_tab_2);
        assertTrue(shown(main) instanceof MainFocusFragment);
        // After the switch to the focus tab the same two icons start different screens:
        // GeekActivity_, and UploadImageActivity_ with type 5.
        main.findViewById(R.id.left_icon).performClick();
        assertEquals(GeekActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.right_icon).performClick();
        Intent moment = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), moment.getComponent().getClassName());
        assertEquals(5, moment.getIntExtra("type", 0));

        // Only the fragments of tabs 4 and 5 are checked; their icons are not clicked.
        tap(main, R.id.main_tab_4);
        assertTrue(shown(main) instanceof MainMessageFragment);
        tap(main, R.id.main_tab_5);
        assertTrue(shown(main) instanceof MainMyFragment);
    }

    @Test
    public void signedInTheSecondStartShowsTheTipAndItsCloseButtonDismissesIt() throws Exception {
        SignedIn.as(RuntimeEnvironment.getApplication(), "13800000001", "123456");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        // Pausing, stopping, restarting and resuming the controller gives the second start, and
        // the tip is then read as the latest dialog that Robolectric recorded.
        controller.pause().stop().restart().resume();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.close).performClick();
        assertFalse(tip.isShowing());
    }
}
