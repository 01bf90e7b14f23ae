/*
 * Signs in the first seed user, builds MainActivity_, switches to the tab whose fragment is tagged
 * 我 and checks what that fragment shows and does. The first test waits for the ￥500 balance,
 * checks in, polls the server until the check-in is recorded, then reads the intents that the
 * coupon and follower rows start. The second test covers the activity with pause and stop, saves a
 * new name through the name editor, and expects the new name on the tab once the activity is
 * restarted and resumed.
 */
package com.ralvino.me;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.UserEditInfoActivity_;
import com.ralvino.ui.fragment.MainMyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" tab shows the user from users/{uid}, checks in once a day and opens its rows; a name
 * saved while another screen covers it shows when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Started before every test and stopped after it, so each test runs against its own server.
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
    public void meTabShowsTheUserChecksInAndOpensItsRows() throws Exception {
        final String uid = Steps.signIn("13800000001");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is touched.
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (0,0) is dispatched, with down time and event time both set to
        // the current uptime; the wait below is what shows the tab reacted.
        main.findViewById(R.id.main_tab_5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the tagged fragment exists and has a view, so the condition keeps
                // polling instead of throwing.
                View root = myView(main);
                return root != null && root.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE
                        && text(root, R.id.my_balance_amount).startsWith("￥500");
            }
        });
        View my = myView(main);
        assertFalse(text(my, R.id.personal_info_name).isEmpty());

        final TextView checkIn = (TextView) my.findViewById(R.id.check_in);
        assertTrue(checkIn.isEnabled());
        // The text and the disabled state are asserted right after the click with no wait, so the
        // button changes before any reply; the server's record is then polled separately.
        checkIn.performClick();
        assertEquals("已签到", checkIn.getText().toString());
        assertFalse(checkIn.isEnabled());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // Fetched without a session on every round of waitFor, until the user's JSON holds
                // that checkin value.
                return Steps.get(server.baseUrl() + "/api/v4/users/" + uid).contains("\"checkin\":\"0\"");
            }
        });

        my.findViewById(R.id.my_coupons).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the followers
        // click sees only that click's intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOperationActivity_.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing type extra fail the check.
        assertEquals(2, next.getIntExtra("type", 0));
        my.findViewById(R.id.my_followers).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("type", 0));
        assertEquals(uid, next.getStringExtra("uid"));
    }

    @Test
    public void nameSavedWhileTheTabIsCoveredShowsOnReturn() throws Exception {
        Steps.signIn("13800000001");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ main = controller.get();
        AppTestSupport.settleMall(main);
        long t = SystemClock.uptimeMillis();
        main.findViewById(R.id.main_tab_5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View root = myView(main);
                // Waiting for the seed name also proves the profile loaded before the activity is
                // covered.
                return root != null && text(root, R.id.personal_info_name).equals("张小凡");
            }
        });

        // Pausing and stopping main is how the name editor covering it is reproduced.
        controller.pause().stop();
        Steps.saveName(UserEditInfoActivity_.intent(main).name("张小凡").type(1).get(), "小凡同学");
        // The name is checked right after resume with no wait, so it must be on the tab once
        // resume returns.
        controller.restart().resume();
        assertEquals("小凡同学", text(myView(main), R.id.personal_info_name));
    }

    /**
     * Returns null when no fragment with that tag has been added or its view has not been created
     * yet.
     */
    private static View myView(MainActivity_ main) {
        MainMyFragment f = (MainMyFragment) main.getSupportFragmentManager().findFragmentByTag("我");
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
