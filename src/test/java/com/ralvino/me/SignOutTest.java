/*
 * Signs in the first seed user, opens the type 8 account settings screen and taps logout. It then
 * confirms the dialog and checks the result: the account is signed out, the uid alias is removed,
 * the screen finishes and HomeActivity_ is started.
 */
package com.ralvino.me;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing out in account settings clears the account and the push alias and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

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
    public void signOutClearsTheAccountAndReturnsHome() throws Exception {
        String uid = Steps.signIn("13800000001");
        // Type 8 opens the account settings screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", 8);
        MyOperationActivity_ settings = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();

        settings.findViewById(R.id.logout_layout).performClick();
        // The logout row opens a confirmation, so the latest dialog is that one; it is cast to
        // MaterialDialog to reach its buttons.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        // Checked right after the positive button with no wait, so the account, the alias,
        // finishing and the next activity all follow from the click itself.
        assertFalse(AccountManager.newInstance(settings).isLogin());
        assertFalse(MiPushClient.getAliases().contains(uid));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
    }
}
