/*
 * setUp registers a QQ user under QZONE before each test, and tearDown removes it. The test opens
 * account settings and waits for the account info to load. A tap on the QQ row links QQ: a toast
 * appears and the qzone field shows the QQ screen name. A second tap opens the type 6
 * AccountSettingActivity_, where the password unlinks QQ and the still-open settings screen clears
 * its qzone field.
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Account settings: QQ is linked through OAuth, then unlinked after the password check. */
@RunWith(RobolectricTestRunner.class)
public class SocialAccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The phone's QQ app is signed in as this user.
        Map<String, Object> info = new HashMap<String, Object>();
        // The screen name is what the qzone field is expected to show once QQ is linked.
        info.put("uid", "qq-8001");
        info.put("screen_name", "小凡的QQ");
        info.put("profile_image_url", server.baseUrl() + "/files/seed/avatar1.png");
        info.put("access_token", "qq-token");
        UMSocialService.setPlatformUser(SHARE_MEDIA.QZONE, "qq-8001", info);
    }

    @After
    public void tearDown() {
        // Clearing the QZONE user with nulls keeps it from reaching later tests.
        UMSocialService.setPlatformUser(SHARE_MEDIA.QZONE, null, null);
        server.stop();
    }

    @Test
    public void qqIsLinkedThenUnlinked() throws Exception {
        Steps.signIn("13800000001");
        MyOperationActivity_ settings = Screens.open(8, null);
        final TextView email = (TextView) settings.findViewById(R.id.email);
        final TextView qzone = (TextView) settings.findViewById(R.id.qzone);
        // A filled email field is the sign that the account info has loaded.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return email.getText().length() > 0;
            }
        });
        // An empty qzone field means QQ is not linked yet, so the next tap links instead of
        // unlinking.
        assertEquals("", qzone.getText().toString());
        // lets the first refresh end: a frame still refreshing ignores the next auto refresh
        OrderTestSupport.settle();

        settings.findViewById(R.id.qq_layout).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any toast and then asserts its text, so a wrong message fails on the
                // assert instead of timing out.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小凡的QQ".equals(qzone.getText().toString());
            }
        });

        // Once QQ is linked, the same row opens AccountSettingActivity_ with type 6 rather than
        // linking again.
        settings.findViewById(R.id.qq_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSettingActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("type", 0));
        // and lets the refresh after the link end before the next screen is shown
        OrderTestSupport.settle();
        final AccountSettingActivity_ unlink = Robolectric.buildActivity(AccountSettingActivity_.class, next).setup().get();
        ((EditText) unlink.findViewById(R.id.input)).setText("123456");
        // 123456 is the password Steps.signIn uses by default.
        unlink.findViewById(R.id.btn_disconnect).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The settings screen stays alive, so its qzone field emptying shows that it
                // refreshed after the unlink.
                return unlink.isFinishing() && qzone.getText().length() == 0;
            }
        });
        assertEquals("已解除关联", ShadowToast.getTextOfLatestToast());
    }
}
