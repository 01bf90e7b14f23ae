/*
 * Signs in, opens settings (type 8) and waits until the email row shows the account's address,
 * then taps it to start AccountSettingActivity_ in mode 1. A single input field serves both steps.
 * It first asks for the current password and shows an error when the password is wrong. With the
 * right password it clears itself and switches its hint to ask for the new email. Submitting the
 * new address finishes the screen, and the settings row then shows it.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account settings: changing the bound email asks for the password first, then binds the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {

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
    public void wrongThenRightPasswordThenNewEmail() throws Exception {
        Steps.signIn("13800000001");
        MyOperationActivity_ settings = Screens.open(8, null);
        final TextView email = (TextView) settings.findViewById(R.id.email);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "xiaofan@example.com".equals(email.getText().toString());
            }
        });

        settings.findViewById(R.id.email_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSettingActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // lets the first refresh end: a frame still refreshing ignores the next auto refresh
        OrderTestSupport.settle();
        final AccountSettingActivity_ change = Robolectric.buildActivity(AccountSettingActivity_.class, next).setup().get();
        final EditText field = (EditText) change.findViewById(R.id.email_input);
        // The same field starts out asking for the current password.
        assertEquals("请输入当前密码", field.getHint().toString());

        field.setText("000000");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A wrong password shows up only as an error set on the field.
                return field.getError() != null;
            }
        });

        field.setText("123456");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the new hint and the cleared text are required, so the wait cannot pass
                // while the old password is still in the field.
                return "请输入新邮箱".equals(String.valueOf(field.getHint())) && field.getText().length() == 0;
            }
        });

        field.setText("fan@example.com");
        change.findViewById(R.id.finish).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The settings screen is still alive, so its email row can be checked for the new
                // address once the change screen finishes.
                return change.isFinishing() && "fan@example.com".equals(email.getText().toString());
            }
        });
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
