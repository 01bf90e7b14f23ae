/*
 * Checks how MainActivity_ closes the app and how a session that has ended is handled, against a
 * StubServer run around each test. One test builds the main and explore screens and expects a back
 * press on the main screen to finish both. The other test changes the signed-in account's password
 * through two forgetPassword calls and then opens the account settings. It expects the settings
 * screen to finish, the account to be signed out, and HomeActivity_ to be started with toLogin
 * set.
 */
package com.ralvino.home;

import android.app.Application;
import android.content.Intent;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.accounts.SignedIn;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ExploreActivity_;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAndResigninTest {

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
    public void backOnTheMainScreenClosesEveryScreen() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ExploreActivity_ explore = Robolectric.buildActivity(ExploreActivity_.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(explore.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsOutAndOpensTheSignIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, "13800000001", "123456");
        // the password is reset on another device, which ends every session of the account
        final int[] replies = new int[1];
        // Both requests share one handler, and replies counts its successes so that each waitFor
        // can tell the first reply from the second.
        BaseLogic.DHLogicHandle handle = new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                replies[0]++;
            }

            @Override
            public void loadFinish() {
            }
        };
        // The first call passes null for the code and the password. The second, sent only after
        // the first reply, passes the code read back from server.smsCode together with a new
        // password.
        UserLogic.Instance().forgetPassword(new DHHttpClient(app), handle, "13800000001", null, null);
        AppTestSupport.waitFor(() -> replies[0] == 1);
        UserLogic.Instance().forgetPassword(new DHHttpClient(app), handle, "13800000001",
                server.smsCode("13800000001"), "654321");
        AppTestSupport.waitFor(() -> replies[0] == 2);

        // the account settings ask the server for the account
        MyOperationActivity_ settings = Robolectric.buildActivity(MyOperationActivity_.class,
                MyOperationActivity_.intent(app).type(8).get()).setup().get();

        // Building the settings screen starts its request, and waitFor polls until the screen
        // finishes as a result of it.
        AppTestSupport.waitFor(() -> settings.isFinishing());
        assertFalse(AccountManager.newInstance(app).isLogin());
        Intent next;
        // Other activities may be started before HomeActivity_, so the started-activity queue is
        // drained until a HomeActivity_ intent appears. If none appears, next ends as null and the
        // following line throws.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !HomeActivity_.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next.getBooleanExtra("toLogin", false));
    }
}
