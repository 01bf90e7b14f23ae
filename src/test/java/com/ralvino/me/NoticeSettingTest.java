/*
 * Checks the push alias and topics that signIn leaves in MiPushClient. It then flips the two
 * switches on the type 7 screen and reads the topics again. A second screen built from the same
 * intent shows that the switch states outlive the first activity.
 */
package com.ralvino.me;

import android.content.Intent;
import android.widget.CompoundButton;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Signing in sets the push alias and topics; the notice switches turn the topics off and on. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingTest {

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
    public void signInSetsAliasAndTopicsAndSwitchesChangeThem() throws Exception {
        String uid = Steps.signIn("13800000001");
        // The alias set at sign-in is the uid that Steps.signIn returns.
        assertTrue(MiPushClient.getAliases().contains(uid));
        assertTrue(MiPushClient.getTopics().contains("all"));
        assertTrue(MiPushClient.getTopics().contains("new_projects"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", 7);
        MyOperationActivity_ notice = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        CompoundButton official = (CompoundButton) notice.findViewById(R.id.official_message_notice);
        CompoundButton newProducts = (CompoundButton) notice.findViewById(R.id.new_product_notice);
        assertTrue(official.isChecked());

        official.performClick();
        newProducts.performClick();
        // Both topics are checked right after the clicks with no wait, so unsubscribing happens
        // inside the click.
        assertFalse(MiPushClient.getTopics().contains("all"));
        assertFalse(MiPushClient.getTopics().contains("new_projects"));
        // Turning only the new products switch back on restores new_projects, which ties that
        // switch to that topic.
        newProducts.performClick();
        assertTrue(MiPushClient.getTopics().contains("new_projects"));

        // A fresh activity built from the same intent reads the states back: official stays off
        // and new products is on again.
        MyOperationActivity_ again = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.official_message_notice)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.new_product_notice)).isChecked());
    }
}
