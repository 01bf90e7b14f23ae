/*
 * Covers QQ sign-in through the Umeng social service, against a StubServer started for each test.
 * Before each test a QZONE platform user is registered, and it is removed afterwards. qqSignIn
 * taps the QQ button on a sign-in or sign-up screen and waits for the screen that starts. askCode
 * checks that screen is BindAccountActivity_ for the qzone provider, then fills in a mobile, the
 * SMS code the server recorded and the agreement, and taps start. The tests cover a new mobile
 * that binds and later signs in at once, a mobile with an account that switches to a password
 * sign-in, and an unreadable profile that fails.
 */
package com.ralvino.accounts;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvino.AccountManager;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.BindAccountActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UserOpActivity_;
import com.ralvino.ui.fragment.BindAccountSignInFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", "qq-7001");
        info.put("screen_name", "QQ小明");
        // The avatar URL is built on the server's base URL, so any request for it goes to the
        // local server.
        info.put("profile_image_url", server.baseUrl() + "/files/seed/avatar0.png");
        info.put("access_token", "qq-token");
        UMSocialService.setPlatformUser(SHARE_MEDIA.QZONE, "qq-7001", info);
    }

    @After
    public void tearDown() {
        // Clearing the platform user keeps it from reaching the next test.
        UMSocialService.setPlatformUser(SHARE_MEDIA.QZONE, null, null);
        server.stop();
    }

    /** Signs in with QQ from the given screen (1 sign-in, 2 sign-up) and returns the next screen. */
    private Intent qqSignIn(int type) throws Exception {
        final UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(type).get()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        op.findViewById(R.id.qq_login).performClick();
        final Intent[] next = new Intent[1];
        // The intent is kept from inside the lambda because getNextStartedActivity removes it from
        // Robolectric's queue, so a second call would not return it.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(op).getNextStartedActivity()) != null);
        return next[0];
    }

    private BindAccountActivity_ askCode(Intent bind, String mobile) throws Exception {
        assertEquals(BindAccountActivity_.class.getName(), bind.getComponent().getClassName());
        // The provider extra for QQ is expected to be "qzone".
        assertEquals("qzone", bind.getStringExtra("provider"));
        BindAccountActivity_ activity = Robolectric.buildActivity(BindAccountActivity_.class, bind).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(mobile);
        activity.findViewById(R.id.get_verification_code).performClick();
        AppTestSupport.waitFor(() -> server.smsCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.verification_code)).setText(server.smsCode(mobile));
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.get_start).performClick();
        return activity;
    }

    @Test
    public void anUnboundQqUserBindsANewMobileAndNextTimeSignsInAtOnce() throws Exception {
        // Mobile 13900000123 is expected to have no account, so binding must create one named from
        // the QQ profile.
        final BindAccountActivity_ bind = askCode(qqSignIn(1), "13900000123");
        AppTestSupport.waitFor(() -> bind.isFinishing());
        assertEquals("QQ小明", AccountManager.newInstance(app).getUserName());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // Clearing the stored account makes the next QQ sign-in go through the server again, this
        // time starting from the sign-up screen.
        new AccountManager(app).clearAccount();
        Intent again = qqSignIn(2);
        // No bind screen appears this time, because the QQ user is already bound and the main
        // screen is started directly.
        assertEquals(MainActivity_.class.getName(), again.getComponent().getClassName());
        assertEquals("QQ小明", AccountManager.newInstance(app).getUserName());
    }

    @Test
    public void aMobileWithAnAccountSignsInToItWithItsPassword() throws Exception {
        final BindAccountActivity_ bind = askCode(qqSignIn(1), "13800000003");
        // For a mobile with an account, the bind screen is expected to swap in a sign-in fragment
        // instead of finishing, and the wait is for that swap.
        AppTestSupport.waitFor(() -> bind.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main) instanceof BindAccountSignInFragment);
        // The sign-in form is expected to be filled in with the mobile just entered.
        assertEquals("13800000003", ((EditText) bind.findViewById(R.id.username)).getText().toString());
        ((EditText) bind.findViewById(R.id.password)).setText("123456");
        bind.findViewById(R.id.login_btn).performClick();
        AppTestSupport.waitFor(() -> bind.isFinishing());
        // The signed-in account is the mobile's existing one, id 3, rather than a new one.
        assertEquals("3", AccountManager.newInstance(app).getUserId());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQqProfileThatCannotBeReadEndsTheSignInWithAFailure() throws Exception {
        final UserOpActivity_ op = Robolectric.buildActivity(UserOpActivity_.class,
                UserOpActivity_.intent(app).type(1).get()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        op.findViewById(R.id.qq_login).performClick();
        // the user is gone by the time the profile is asked for
        UMSocialService.setPlatformUser(SHARE_MEDIA.QZONE, null, null);
        AppTestSupport.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // On this failure the progress dialog must be closed and no screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(op).getNextStartedActivity());
    }
}
