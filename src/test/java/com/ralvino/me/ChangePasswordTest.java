/*
 * Signs in as the second test user, opens settings and taps change password, which starts
 * AccountSettingActivity_ in mode 3. After the old, new and confirmation passwords are submitted,
 * the screen starts the sign-in screen (UserOpActivity_ in mode 1). The test then signs in again
 * through Steps with the new password, which shows that the server accepted the change.
 */
package com.ralvino.me;

import android.content.Intent;
import android.widget.EditText;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.AccountSettingActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.UserOpActivity_;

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
import static org.robolectric.Shadows.shadowOf;

/** Account settings: change the password (old one checked first), then sign in again with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Stub backend that is started fresh before each test and stopped after it.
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
    public void newPasswordAsksToSignInAgainAndThenWorks() throws Exception {
        Steps.signIn("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", 8);
        MyOperationActivity_ settings = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        settings.findViewById(R.id.changepwd_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSettingActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));

        final AccountSettingActivity_ change = Robolectric.buildActivity(AccountSettingActivity_.class, next).setup().get();
        ((EditText) change.findViewById(R.id.old_password)).setText("123456");
        ((EditText) change.findViewById(R.id.new_password)).setText("654321");
        ((EditText) change.findViewById(R.id.confirm_new_password)).setText("654321");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so the get below reads that same intent.
                return shadowOf(change).peekNextStartedActivity() != null;
            }
        });
        Intent signIn = shadowOf(change).getNextStartedActivity();
        assertEquals(UserOpActivity_.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra("type", 0));

        // Signing in with the new password returns user id "2" for the account that was signed in
        // at the start.
        assertEquals("2", Steps.signIn("13800000002", "654321"));
    }
}
