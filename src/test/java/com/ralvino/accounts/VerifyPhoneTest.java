/*
 * Drives the phone-verification screen against a stub server that is started before and stopped
 * after the test. It signs in with one number, asks for an SMS code for a new number, and submits
 * a code known to be wrong and then the one the server issued. Finally it signs in with the new
 * number to show the account moved. The server's recorded SMS code is the only source of the
 * correct value, so the code request must finish before either submission.
 */
package com.ralvino.accounts;

import android.app.Application;
import android.widget.EditText;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.ui.activity.VerifyPhoneActivity_;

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

@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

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

    @Test
    public void aWrongCodeIsMarkedAndTheRightOneMovesTheAccountToTheNewMobile() throws Exception {
        SignedIn.as(app, "13800000004", "123456");
        final VerifyPhoneActivity_ verify = Robolectric.buildActivity(VerifyPhoneActivity_.class).setup().get();
        final EditText code = (EditText) verify.findViewById(R.id.verification_code);
        ((EditText) verify.findViewById(R.id.phone_number)).setText("13900000444");
        verify.findViewById(R.id.get_verification_code).performClick();
        // Blocks until the server has recorded a code for the new number; reading it earlier would
        // give null.
        AppTestSupport.waitFor(() -> server.smsCode("13900000444") != null);

        // Picks a value sure to differ from the issued code: if the server issued 000000, 111111
        // is sent, otherwise 000000.
        code.setText("000000".equals(server.smsCode("13900000444")) ? "111111" : "000000");
        verify.findViewById(R.id.confirm_verification_code).performClick();
        AppTestSupport.waitFor(() -> code.getError() != null);
        assertEquals("验证码错误", code.getError().toString());
        // A rejected code must leave the activity open so the user can retry.
        assertFalse(verify.isFinishing());

        code.setText(server.smsCode("13900000444"));
        verify.findViewById(R.id.confirm_verification_code).performClick();
        AppTestSupport.waitFor(() -> verify.isFinishing());
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // Signing in again with the new number and the unchanged password, and getting the same
        // user name back, shows the existing account now carries the new mobile.
        LoginUserModel login = SignedIn.as(app, "13900000444", "123456");
        assertTrue(login.isSuccess());
        assertEquals("王达人", login.getUser().getName());
    }
}
