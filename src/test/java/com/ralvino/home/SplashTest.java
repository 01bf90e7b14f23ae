/*
 * Tests HomeActivity_ against a StubServer. The first test stores an older version code for a
 * signed-in account and expects that building the screen signs the account out and stores 25, and
 * that two seconds of main-looper time later it starts MainActivity_. The second test opens the
 * screen with toLogin and isPopLogin set. It checks the close button and the hidden splash, the
 * UserOpActivity_ types that sign-in and sign-up pass, that no delayed start follows, and that a
 * close event finishes the screen.
 */
package com.ralvino.home;

import android.content.Intent;
import android.view.View;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.accounts.SignedIn;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UserOpActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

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
    public void aNewVersionSignsOutAndStoresItsNumberThenTheSplashOpensTheMainScreen() throws Exception {
        AccountManager accounts = AccountManager.newInstance(RuntimeEnvironment.getApplication());
        SignedIn.as(RuntimeEnvironment.getApplication(), "13800000001", "123456");
        // 24 is lower than the 25 that the later assertion expects, so the screen finds a changed
        // version when it starts.
        accounts.putVersionCode(24);

        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();

        assertFalse(accounts.isLogin());
        assertEquals(25, accounts.getVersionCode());
        // Robolectric's main looper runs delayed posts only when its clock is advanced, and
        // advancing it two seconds runs the delayed start that the next assertion reads.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity_.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toLoginWhileLoggedOutOffersSignInAndSignUpAndClosesOnEvent() {
        Intent intent = HomeActivity_.intent(RuntimeEnvironment.getApplication()).toLogin(true)
                .isPopLogin(true).get();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, intent).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_close).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_splash).getVisibility());

        home.findViewById(R.id.signIn).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(UserOpActivity_.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("type", 0));
        assertTrue(signIn.getBooleanExtra("isPopLogin", false));

        home.findViewById(R.id.signUp).performClick();
        Intent signUp = shadowOf(home).getNextStartedActivity();
        assertEquals(2, signUp.getIntExtra("type", 0));

        // This is the same two-second advance as in the first test, but with toLogin set no
        // delayed start of another screen may follow.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The screen must react to this string event on the default EventBus before the post
        // returns, since isFinishing is checked immediately afterwards.
        EventBus.getDefault().post("event_close_home");
        assertTrue(home.isFinishing());
    }
}
