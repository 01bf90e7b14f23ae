/*
 * Checks how MainActivity_ sends a logged-out user to sign-in. Touching the "me" tab starts
 * HomeActivity_ with toLogin and isPopLogin true and leaves both the tab and the screen as they
 * were. toHome with EVENT_TO_HOME starts it with isPopLogin false and finishes the main screen.
 * assertOpensSignIn reads the target and both flags from the started intent.
 */
package com.ralvino.ui.activity.base;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * getBooleanExtra defaults to false, so a missing isPopLogin passes when popUp is false.
     */
    private static void assertOpensSignIn(Intent next, boolean popUp) {
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("toLogin", false));
        assertEquals(popUp, next.getBooleanExtra("isPopLogin", false));
    }

    @Test
    public void loggedOutUserIsSentToSignIn() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        ShadowActivity shadow = shadowOf(main);
        // Each getNextStartedActivity call removes one recorded intent, so the empty loop drains
        // them until null. Without it, the next check would read an intent the screen started on
        // launch.
        while (shadow.getNextStartedActivity() != null) {
            // Drops whatever the screen started on its own.
        }

        // Touching the "me" tab while logged out: EVENT_OPEN_HOME, a sign-in pop-up over the screen.
        RadioButton me = (RadioButton) main.findViewById(R.id.main_tab_5);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (5, 5) inside the button, and that single event is enough
        // for the checks below.
        me.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertOpensSignIn(shadow.getNextStartedActivity(), true);
        assertFalse("the tab is not opened", me.isChecked());
        assertFalse(main.isFinishing());
        // A null here shows the touch started exactly one activity.
        assertNull(shadow.getNextStartedActivity());

        // EVENT_TO_HOME: every screen is closed and the sign-in opens in their place.
        main.toHome(EventManager.EVENT_TO_HOME);
        assertOpensSignIn(shadow.getNextStartedActivity(), false);
        // The sign-in replaces the main screen rather than covering it.
        assertTrue(main.isFinishing());
    }
}
