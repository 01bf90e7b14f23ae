package com.ralvino.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A pushed coupon opens "my coupons" (type 2) with the coupon dialog over it. The screen is not
 * made visible: its pull-to-refresh scroller would spin in the looper's idle with a frozen clock.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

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
    public void pushedCouponShowsTheDialogOnTheCouponList() throws Exception {
        Steps.signIn("13800000001");
        // The app's screens get Resources whose class loader cannot load the framework's
        // progress drawable class; a plain activity loads (and caches) it first.
        new ProgressBar(Robolectric.buildActivity(Activity.class).setup().get(), null, android.R.attr.progressBarStyleSmall);
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class)
                .putExtra("type", 2).putExtra("isShowDialog", true).putExtra("amout", "20").putExtra("time", "2026-12-31");
        // The lifecycle is driven by hand because setup() would also call visible(); see the class
        // comment on the scroller.
        MyOperationActivity_ coupons = Robolectric.buildActivity(MyOperationActivity_.class, pushed).create().start().postCreate(null).resume().get();

        assertEquals("我的红包", ((TextView) coupons.findViewById(R.id.mid_title)).getText().toString());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is waited for, not looked up right after resume.
                return couponDialog() != null;
            }
        });
        Dialog dialog = couponDialog();
        assertEquals("20", ((TextView) dialog.findViewById(R.id.amout)).getText().toString());
        // The dialog shows the time extra with 前有效 after it.
        assertEquals("2026-12-31前有效", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        assertTrue(dialog.isShowing());
    }

    private static Dialog couponDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matched by its amout view, not taken as the latest dialog, so any other dialog on
            // the screen is skipped.
            if (d.findViewById(R.id.amout) != null) {
                return d;
            }
        }
        // Null until the coupon dialog has been shown; the wait above relies on that.
        return null;
    }
}
