/*
 * Covers registration on UserOpActivity_ opened with type 2, against a StubServer started for each
 * test. For a new mobile, the code button disables at once on the tap and counts down once the
 * server holds the code. The recorded code, a name, a password, an empty invite code and the
 * ticked agreement then register the user, store the account and start the main screen. A mobile
 * that is already registered must get the server's message and its code button back at once. The
 * agreement link must start WebViewActivity_ on the bundled asset page.
 */
package com.ralvino.accounts;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UserOpActivity_;
import com.ralvino.ui.activity.WebViewActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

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
    public void aNewMobileWithItsSmsCodeRegistersAndOpensTheMainScreen() throws Exception {
        final UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(2).get()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(op, R.id.phone_number, "13900000009");
        op.findViewById(R.id.get_verification_code).performClick();
        final TextView codeButton = (TextView) op.findViewById(R.id.get_verification_code);
        // The button is disabled synchronously by the tap, before any reply arrives.
        assertFalse(codeButton.isEnabled());
        AppTestSupport.waitFor(() -> server.smsCode("13900000009") != null);
        // After the reply the label ends with the seconds suffix, showing the countdown runs; its
        // number depends on timing and is not checked.
        assertTrue(codeButton.getText().toString().endsWith("秒"));

        type(op, R.id.verification_code, server.smsCode("13900000009"));
        type(op, R.id.signup_username, "新用户");
        type(op, R.id.sign_up_password, "abcdef");
        // The invite code is left empty, so registration must succeed without one.
        type(op, R.id.invite_code, "");
        ((CheckBox) op.findViewById(R.id.checkBox)).setChecked(true);
        op.findViewById(R.id.btn_sign_up).performClick();

        AppTestSupport.waitFor(() -> AccountManager.newInstance(app).isLogin());
        // The stored user name is the one typed into the form.
        assertEquals("新用户", AccountManager.newInstance(app).getUserName());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(op).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredMobileGetsTheServersMessageAndTheCodeButtonBackAtOnce() throws Exception {
        UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(2).get()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(op, R.id.phone_number, "13800000001");
        final TextView codeButton = (TextView) op.findViewById(R.id.get_verification_code);
        codeButton.performClick();
        assertFalse(codeButton.isEnabled());
        // The label is checked right after this wait, so for a refused mobile the button must come
        // back enabled without counting down.
        AppTestSupport.waitFor(() -> codeButton.isEnabled());
        // The label is back to the original string resource rather than a seconds count.
        assertEquals(app.getString(R.string.get_verification_code), codeButton.getText().toString());
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUserAgreementOpensTheShippedPage() throws Exception {
        UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(2).get()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        op.findViewById(R.id.protocol).performClick();
        Intent page = shadowOf(op).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The URL must match the asset name exactly as it is spelled, and the next lines open that
        // same name to prove the page ships with the app.
        assertEquals("file:///android_asset/agreemnt.html", url);
        try (InputStream in = app.getAssets().open("agreemnt.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("User agreement"));
        }
    }
}
