/*
 * Exercises sign-in from the choice on HomeActivity_, opened with toLogin, against a StubServer
 * started for each test. openSignIn taps the choice and builds the screen it starts, and signIn
 * fills both fields and taps the button. A good mobile and password must store account 1 and start
 * the main screen. A pop-up login by email must instead close both the sign-in screen and the
 * choice. Field and server errors must leave no account stored.
 */
package com.ralvino.accounts;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sign-in screen as the sign-in choice opens it. */
    private UserOpActivity_ openSignIn(HomeActivity_ home) {
        home.findViewById(R.id.signIn).performClick();
        // Robolectric only records a start and never launches it, so the recorded intent is built
        // into a real activity here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(UserOpActivity_.class, intent).setup().get();
    }

    private static void signIn(UserOpActivity_ op, String username, String password) {
        ((EditText) op.findViewById(R.id.username)).setText(username);
        ((EditText) op.findViewById(R.id.password)).setText(password);
        op.findViewById(R.id.signInBtn).performClick();
    }

    @Test
    public void aGoodMobileAndPasswordStoreTheAccountAndOpenTheMainScreen() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class,
                HomeActivity_.intent(app).toLogin(true).get()).setup().get();
        final UserOpActivity_ op = openSignIn(home);
        signIn(op, "13800000001", "123456");
        AppTestSupport.waitFor(() -> AccountManager.newInstance(app).isLogin());
        // The stored user id for mobile 13800000001 is expected to be "1".
        assertEquals("1", AccountManager.newInstance(app).getUserId());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(op).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPopUpLoginByEmailClosesItselfAndTheChoice() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class,
                HomeActivity_.intent(app).toLogin(true).isPopLogin(true).get()).setup().get();
        final UserOpActivity_ op = openSignIn(home);
        signIn(op, "xiaofan@example.com", "123456");
        // The wait is on the screen finishing rather than on isLogin, because this path ends by
        // closing screens.
        AppTestSupport.waitFor(() -> op.isFinishing());
        assertTrue(home.isFinishing());
        assertTrue(AccountManager.newInstance(app).isLogin());
    }

    @Test
    public void anEmptyFieldIsMarkedAndABadPasswordShowsTheServersMessage() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class,
                HomeActivity_.intent(app).toLogin(true).get()).setup().get();
        UserOpActivity_ op = openSignIn(home);
        // An empty username is rejected on the screen itself, so its field error is checked at
        // once without waiting for any reply.
        signIn(op, "", "123456");
        assertEquals("用户名不能为空", String.valueOf(((EditText) op.findViewById(R.id.username)).getError()));

        // The password is one character longer than the good one; the server's reply text is
        // expected as a toast, and no account may be stored.
        signIn(op, "13800000001", "1234567");
        AppTestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.newInstance(app).isLogin());
    }
}
