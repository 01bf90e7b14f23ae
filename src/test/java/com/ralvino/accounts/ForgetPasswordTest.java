/*
 * Walks a password reset from the sign-in screen. The forget-password link must start
 * UserOpActivity_ with type 3. On that screen the test asks the StubServer for an SMS code and
 * types back the code the server recorded, together with a new password. The reset screen must
 * then finish with its success toast. The first sign-in screen, still alive, then signs in with
 * the new password, which must store an account and start the main screen.
 */
package com.ralvino.accounts;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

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

    private static void type(UserOpActivity_ op, int id, String text) {
        ((EditText) op.findViewById(id)).setText(text);
    }

    @Test
    public void aResetBySmsCodeLetsTheUserSignInWithTheNewPassword() throws Exception {
        final UserOpActivity_ signIn = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(1).get()).setup().get();
        signIn.findViewById(R.id.forget_password).performClick();
        Intent forgot = shadowOf(signIn).getNextStartedActivity();
        // The reset form is expected to be opened with type 3, while the sign-in screen above was
        // opened with type 1.
        assertEquals(3, forgot.getIntExtra("type", 0));
        final UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class, forgot).setup().get();
        // Runs anything the new screen posted during setup before its fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type(op, R.id.phone_number, "13800000002");
        op.findViewById(R.id.get_verification_code).performClick();
        // The code is read from the server's record for this mobile, and the wait covers the
        // request's round trip.
        AppTestSupport.waitFor(() -> server.smsCode("13800000002") != null);
        type(op, R.id.verification_code, server.smsCode("13800000002"));
        type(op, R.id.password, "newpass1");
        type(op, R.id.confirm_password, "newpass1");
        op.findViewById(R.id.change_password).performClick();
        // The reset screen finishing is taken as success, and its toast is checked only after
        // that.
        AppTestSupport.waitFor(() -> op.isFinishing());
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.username, "13800000002");
        type(signIn, R.id.password, "newpass1");
        signIn.findViewById(R.id.signInBtn).performClick();
        // A new AccountManager is made on each poll, so it reads whatever the sign-in has stored
        // by then.
        AppTestSupport.waitFor(() -> AccountManager.newInstance(app).isLogin());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }
}
