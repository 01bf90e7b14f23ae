/*
 * Signs in, opens settings (type 8) and waits until the phone row shows the number. Tapping that
 * row starts AccountSettingActivity_ in mode 2, whose input field takes the current password. A
 * wrong password sets the error "密码错误" on the field and keeps the screen open. The right password
 * finishes the screen and starts VerifyPhoneActivity_.
 */
package com.ralvino.me;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.AccountSettingActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.VerifyPhoneActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Account settings: the login phone row asks for the password, then opens phone verification. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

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
    public void passwordCheckLeadsToPhoneVerification() throws Exception {
        Steps.signIn("13800000002");
        MyOperationActivity_ settings = Screens.open(8, null);
        final TextView phone = (TextView) settings.findViewById(R.id.phone);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13800000002".equals(phone.getText().toString());
            }
        });

        settings.findViewById(R.id.phone_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        // Lets the settings screen's pending work settle before the change screen is built, as the
        // email test does.
        OrderTestSupport.settle();
        final AccountSettingActivity_ change = Robolectric.buildActivity(AccountSettingActivity_.class, next).setup().get();
        // In this mode, phone_input is where the password is typed.
        final EditText password = (EditText) change.findViewById(R.id.phone_input);

        password.setText("000000");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return password.getError() != null;
            }
        });
        assertEquals("密码错误", password.getError().toString());
        // A rejected password must leave the screen open for another try.
        assertFalse(change.isFinishing());

        password.setText("123456");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return change.isFinishing();
            }
        });
        // Only after the right password does the screen finish; the activity it started is the
        // phone verification screen.
        assertEquals(VerifyPhoneActivity_.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }
}
