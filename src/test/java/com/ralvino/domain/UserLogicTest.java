/*
 * Takes a new account through the code request, registration and sign-in using UserLogic against
 * the stub server. signUp is called twice. The first call passes only the mobile number, and the
 * issued code is read back with the server's smsCode. The second call passes name, code and
 * password. Each reply's getHttpType identifies the request it answers, and AccountManager reports
 * a login only after the sign-in reply is saved.
 */
package com.ralvino.domain;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.network.DHHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserLogicTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** SignUpFragment's sequence: request the code (all but the number null), sign up with it; then sign in. */
    @Test
    public void signUpWithTheIssuedCodeThenSignInStoresTheAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DHHttpClient http = new DHHttpClient(context);
        String mobile = "13900000009";

        Capture request = new Capture();
        UserLogic.Instance().signUp(http, request, mobile, null, null, null, null);
        BaseModel codeReply = (BaseModel) request.await().success;
        assertTrue(codeReply.isSuccess());
        // The code reply must carry httpType "6"; registration and sign-in are checked below for
        // "4" and "1".
        assertEquals("6", codeReply.getHttpType());
        String code = server.smsCode(mobile);
        assertNotNull(code);

        Capture register = new Capture();
        UserLogic.Instance().signUp(http, register, mobile, "新用户", code, "abc12345", null);
        LoginUserModel registered = (LoginUserModel) register.await().success;
        // getErrorMsg is the assertion message, so a failed registration shows the reply's own
        // error text.
        assertTrue(registered.getErrorMsg(), registered.isSuccess());
        assertEquals("4", registered.getHttpType());
        assertEquals("新用户", registered.getUser().getName());

        AccountManager accounts = AccountManager.newInstance(context);
        // Registration alone leaves no stored account.
        assertFalse(accounts.isLogin());
        Capture signIn = new Capture();
        UserLogic.Instance().signIn(http, signIn, mobile, "abc12345");
        LoginUserModel session = (LoginUserModel) signIn.await().success;
        assertTrue(session.getErrorMsg(), session.isSuccess());
        assertEquals("1", session.getHttpType());
        accounts.saveAccount(session);

        assertTrue(accounts.isLogin());
        // The stored user id must match the one registration returned, and the stored bearer must
        // be the sign-in access token.
        assertEquals(registered.getUser().getId(), accounts.getUserId());
        assertEquals(session.getAccess_token(), accounts.getAccount().getBearer());
        assertEquals(mobile, accounts.getUserMobile());
    }
}
