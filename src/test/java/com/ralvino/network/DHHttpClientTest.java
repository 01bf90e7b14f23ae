/*
 * Checks how the HTTP client handles two failing replies from the stub server. The first test
 * stores an account whose token the server rejects and requests the order list. It expects no
 * pulled-down model, a logged-out account with an empty bearer, and HomeActivity_ started with
 * toLogin set. The second test requests a bind SMS token for an invalid number. It expects no
 * success call and the server's error message shown as a toast.
 */
package com.ralvino.network;

import android.content.Context;
import android.content.Intent;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.domain.Capture;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.ui.activity.HomeActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DHHttpClientTest {

    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unauthorizedReplyClearsTheStaleAccountAndOpensLogin() throws Exception {
        AccountManager accounts = AccountManager.newInstance(context);
        // Builds the account from a login reply whose token the test expects the stub server to
        // reject.
        accounts.saveAccount(LoginUserModel.getData("{\"success\":\"0\",\"user\":{\"id\":1,\"name\":\"张小凡\"},"
                + "\"provider\":\"ralvino\",\"access_token\":\"expired-token\",\"scopes\":\"all\"}", LoginUserModel.class));
        assertTrue(accounts.isLogin());

        Capture orders = new Capture();
        MyLogic.Instance().getMyOrderList(context, new DHHttpClient(context), BaseLogic.RefreshType.PULL_DOWN,
                orders, 1, "all");
        // Runs the looper until the call reports it has finished, so every assertion below sees
        // the rejection already handled.
        orders.await();

        // Null means the pull-down callback was never given a model.
        assertNull(orders.pulledDown);
        assertFalse(accounts.isLogin());
        assertEquals("", accounts.getAccount().getBearer());
        // The login screen is started from the application context, so it is read from the
        // application's shadow, not from an activity.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("toLogin", false));
    }

    @Test
    public void failedReplyShowsTheErrorMessageAndSkipsSuccess() throws Exception {
        Capture bind = new Capture();
        // "12345" is too short to be a mobile number, which the expected toast text reflects.
        UserLogic.Instance().getBindSmsToken(context, new DHHttpClient(context), bind, "12345", "bind_mobile",
                null, null);
        bind.await();

        // Null means success was never called, so the failure stopped the normal reply path.
        assertNull(bind.success);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
