/*
 * Tests the real-name verification form, AccountSettingActivity_ with type 7. The first test opens
 * the Me tab in MainActivity, then the account settings (type 8), and waits for the status loaded
 * there, 未审核. It opens the form from that row, enters an invalid and then a valid ID number,
 * gender, a tag, a QQ number and three photos, then submits. It waits for the form to finish and
 * the status to read 审核中, checks that the row then only shows a toast, and polls the server until
 * detail_status is 300. The second test builds the form directly, submits, runs the main looper
 * one task at a time until the success toast, then destroys the form at once. pickCardPhotos
 * answers each picker launch with a result, as the picker itself would.
 */
package com.ralvino.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.orders.OrderTestSupport;
import com.ralvino.ui.activity.AccountSettingActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.fragment.MainMyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name verification: the status the Me tab loads shows in account settings; three ID photos
 * and the details are submitted, and the row then shows the review as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The order matches the previews array in the first test, so slot i pairs with preview i.
     */
    private static final int[] CARDS = {R.id.img_card_1, R.id.img_card_2, R.id.img_card_3};

    /** Picks one photo for each of the three ID-card slots, as the picker answers. */
    private static void pickCardPhotos(final AccountSettingActivity_ form) throws Exception {
        for (int i = 0; i < CARDS.length; i++) {
            // Each slot tap starts the picker for a result. The start may come later, so the test
            // polls with peek before taking it.
            form.findViewById(CARDS[i]).performClick();
            Steps.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(form).peekNextStartedActivityForResult() != null;
                }
            });
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            // The picker is asked for exactly one photo per slot.
            assertEquals(1, pick.getIntExtra("max_select_count", 0));
            ArrayList<String> picked = new ArrayList<String>();
            picked.add(Steps.jpeg("card" + i + ".jpg"));
            // receiveResult delivers the picked path under "select_result" to the form, as the
            // picker would.
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        }
    }

    @Test
    public void photosAndDetailsAreSubmittedForReview() throws Exception {
        final String uid = Steps.signIn("13800000001");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (0,0) is dispatched to the fifth tab; the wait below checks that
        // the "我" fragment's root became visible.
        main.findViewById(R.id.main_tab_5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainMyFragment f = (MainMyFragment) main.getSupportFragmentManager().findFragmentByTag("我");
                return f != null && f.getView() != null && f.getView().findViewById(R.id.layout_root).getVisibility() == View.VISIBLE;
            }
        });

        // Type 8 opens the account settings, whose row shows the status loaded on the Me tab.
        MyOperationActivity_ settings = Screens.open(8, null);
        final TextView status = (TextView) settings.findViewById(R.id.txt_smrz);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未审核".equals(status.getText().toString());
            }
        });
        settings.findViewById(R.id.smrz_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSettingActivity_.class.getName(), next.getComponent().getClassName());
        // The verification row starts the form with type 7.
        assertEquals(7, next.getIntExtra("type", 0));
        // lets the first refresh end: a frame still refreshing ignores the next auto refresh
        OrderTestSupport.settle();
        final AccountSettingActivity_ form = Robolectric.buildActivity(AccountSettingActivity_.class, next).setup().get();

        ((EditText) form.findViewById(R.id.real_name)).setText("张小凡");
        final EditText idCard = (EditText) form.findViewById(R.id.id_card_numbers);
        // A ten-digit number is refused with a format error; the eighteen-character number set
        // next is accepted.
        idCard.setText("1101051949");
        form.findViewById(R.id.layout_send_to_join_us).performClick();
        assertEquals("格式不正确：身份证号码", idCard.getError().toString());
        idCard.setText("11010519491231002X");
        form.findViewById(R.id.layout_female).performClick();
        assertTrue(((Checkable) form.findViewById(R.id.female)).isChecked());
        assertFalse(((Checkable) form.findViewById(R.id.male)).isChecked());
        GridView tags = (GridView) form.findViewById(R.id.tags);
        // The tag is tapped with a null view, by position 0 alone.
        tags.performItemClick(null, 0, 0);
        ((EditText) form.findViewById(R.id.qq_number)).setText("10001");

        // Draining these intents first means the polling in pickCardPhotos sees only the picker's
        // own launch.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            // drops the screens started so far
        }
        pickCardPhotos(form);
        int[] previews = {R.id.preview_img_1, R.id.preview_img_2, R.id.preview_img_3};
        for (int i = 0; i < CARDS.length; i++) {
            // Each slot must show both its card image and its preview once its photo is picked.
            assertTrue(form.findViewById(CARDS[i]).isShown() && form.findViewById(previews[i]).isShown());
        }

        form.findViewById(R.id.layout_send_to_join_us).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are required: the form closing and the settings row now showing
                // the pending status.
                return form.isFinishing() && "审核中".equals(status.getText().toString());
            }
        });
        assertEquals("审核提交成功", ShadowToast.getTextOfLatestToast());
        // while the review is pending the row only says so
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // drops the screens started so far
        }
        settings.findViewById(R.id.smrz_layout).performClick();
        assertEquals("审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        // No screen is started while the review is pending.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // The server's user record is polled until detail_status is "300".
                String detail = Steps.get(server.baseUrl() + "/api/v4/users/" + uid);
                return detail.contains("\"detail_status\":\"300\"");
            }
        });
    }

    @Test
    public void leavingJustAfterTheSubmitIsSafe() throws Exception {
        Steps.signIn("13800000001");
        // The form intent is built with its builder using type 7, without going through settings.
        ActivityController<AccountSettingActivity_> controller = Robolectric.buildActivity(AccountSettingActivity_.class,
                AccountSettingActivity_.intent(RuntimeEnvironment.getApplication()).type(7).get()).setup();
        final AccountSettingActivity_ form = controller.get();
        ((EditText) form.findViewById(R.id.real_name)).setText("张小凡");
        ((EditText) form.findViewById(R.id.id_card_numbers)).setText("11010519491231002X");
        ((EditText) form.findViewById(R.id.qq_number)).setText("10001");
        pickCardPhotos(form);

        form.findViewById(R.id.layout_send_to_join_us).performClick();
        // runs one task at a time, so the screen is left on the very task that reports success
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A ten-second deadline; after that the assert inside the loop fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!"审核提交成功".equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue(System.currentTimeMillis() < end);
            // The loop sleeps when idle because the submit's network reply posts its task later.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // The form is destroyed right after the task that showed the success toast, before any
        // task posted after it has run.
        controller.pause().stop().destroy();
        // Running the main looper for a second lets anything still posted reach the destroyed
        // form.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
