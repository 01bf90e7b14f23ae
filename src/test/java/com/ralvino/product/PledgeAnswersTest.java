/*
 * Checks that tapping buy on the first pledge of project 104 or 103 shows a dialog with a reason
 * and starts no screen. Each test signs in against its own StubServer and opens the details screen
 * through ProductDetailsTest.open. It then clicks the pay button at list position 2 and polls the
 * latest dialog's text until the expected message appears. Last, it asserts that nothing was
 * started.
 */
package com.ralvino.product;

import android.app.Dialog;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.ProductDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A pledge that cannot be bought says why and opens no order. */
@RunWith(RobolectricTestRunner.class)
public class PledgeAnswersTest {

    /**
     * Started before and stopped after every test, so no test shares a server with another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns an empty string while no dialog exists or the latest one is not showing, so the
     * polling conditions keep waiting instead of failing on a null dialog.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        Flow.collect(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    @Test
    public void aClosedProjectsPledgeIsSoldOut() throws Exception {
        ProductDetailsActivity_ details = ProductDetailsTest.open("104");
        // Position 2 is the first pledge row, after the two leading rows that ProductDetailsTest
        // subtracts from the count.
        ProductDetailsTest.row(details, 2).findViewById(R.id.to_pay).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains("很抱歉,手慢了!下次等你哦!");
            }
        });
        // A null here means the tap started no activity, so no order screen opened.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aPreviewProjectsPledgeTellsWhenFundingStarts() throws Exception {
        ProductDetailsActivity_ details = ProductDetailsTest.open("103");
        ProductDetailsTest.row(details, 2).findViewById(R.id.to_pay).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains("开始筹资");
            }
        });
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
