/*
 * Checks that an account saved from a parsed sign-in reply can be read back through a second,
 * newly made AccountManager. The reply JSON is parsed with LoginUserModel.getData and saved
 * through one manager. It is read back and cleared through a second manager, then checked again
 * through the first. The test passes only if both instances see the same stored state.
 */
package com.ralvino;

import android.content.Context;

import com.ralvino.domain.model.AccountModel;
import com.ralvino.domain.model.LoginUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void savedSignInReplyReadsBackAsLoggedInUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        LoginUserModel reply = LoginUserModel.getData("{\"success\":\"0\",\"status\":\"0\","
                + "\"user\":{\"id\":7,\"name\":\"小七\",\"avatar\":\"http://127.0.0.1/a.png\",\"mobile\":\"13800000007\","
                + "\"login_at\":1700000000,\"pwd_changed_at\":1690000000,\"custom_service\":\"0\"},"
                + "\"provider\":\"wxsession\",\"access_token\":\"tok7\",\"refresh_token\":\"ref7\",\"scopes\":\"all\"}",
                LoginUserModel.class);
        AccountManager manager = AccountManager.newInstance(context);
        manager.saveAccount(reply);

        AccountManager reread = AccountManager.newInstance(context);
        assertTrue(reread.isLogin());
        AccountModel account = reread.getAccount();
        // The numeric user id 7 in the JSON is expected back as the string "7".
        assertEquals("7", account.getUid());
        assertEquals("tok7", account.getBearer());
        assertEquals("wxsession", account.getProvider());
        assertEquals("ref7", account.getRefresh_token());
        assertEquals("all", account.getScopes());
        assertEquals(1700000000L, account.getLogin_at());
        assertEquals(1690000000L, account.getPwd_changed_at());
        assertEquals("小七", reread.getUserName());
        assertEquals("13800000007", reread.getUserMobile());
        // The reply's custom_service is "0", and the test expects isSupport to be true for it.
        assertTrue(reread.isSupport());

        reread.clearAccount();
        // This is checked through the first manager, which was made before the clear, so a login
        // state held there from earlier would fail the assertion.
        assertFalse(manager.isLogin());
        // After clearing, the bearer and mobile read back as empty strings rather than null.
        assertEquals("", manager.getAccount().getBearer());
        assertEquals("", manager.getUserMobile());
    }
}
