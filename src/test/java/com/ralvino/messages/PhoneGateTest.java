/*
 * Checks that asking a product's owner for help requires a verified mobile. setUp signs in, by
 * email through Flow, a seed account that has none. The test opens product details for project 101
 * through ProductDetailsTest.open and taps the help button. It then polls until an activity has
 * been started and expects phone verification.
 */
package com.ralvino.messages;

import android.content.Intent;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.product.ProductDetailsTest;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.VerifyPhoneActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneGateTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The seed user who signed up by email has no verified mobile.
        Flow.signIn(RuntimeEnvironment.getApplication(), "zhoumo@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void askingTheOwnerWithoutAVerifiedMobileOpensPhoneVerification() throws Exception {
        final ProductDetailsActivity_ activity = ProductDetailsTest.open("101");
        activity.findViewById(R.id.help).performClick();
        final Intent[] next = new Intent[1];
        // Polls because the activity may be started only after queued looper work, such as the
        // server's reply, has run.
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // Only the target class is checked; the intent's extras are not.
        assertEquals(VerifyPhoneActivity_.class.getName(), next[0].getComponent().getClassName());
    }
}
