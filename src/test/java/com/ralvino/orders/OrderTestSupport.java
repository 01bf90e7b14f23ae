package com.ralvino.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.PayPageActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a seed user in through the app's own UserLogic and AccountManager, and small steps the
 * order and address tests share.
 */
public final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /**
     * Like AppTestSupport.waitFor, but lets the main looper's clock run on: the pull-to-refresh
     * frames animate their header with a Scroller that reposts itself until the clock has moved,
     * so idling a looper whose clock stands still never ends.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (condition.call()) {
                settle();
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets the clock run on for at least a second and until no task is due, so that no header
     * animation or delayed refresh-complete (the frames keep loading for 500 ms at least) is left
     * pending: a frame still loading ignores the next autoRefresh.
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int tick = 0; tick < 500; tick++) {
            for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (tick >= 50 && looper.isIdle()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
    }

    /** Signs in with the seed user's mobile and password 123456, saving the account as the app does. */
    public static void signIn(String mobile) throws Exception {
        final boolean[] done = {false};
        final android.content.Context context = RuntimeEnvironment.getApplication();
        UserLogic.Instance().signIn(new DHHttpClient(context), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
                AccountManager.newInstance(context).saveAccount((LoginUserModel) model);
            }

            @Override
            public void loadFinish() {
                done[0] = true;
            }
        }, mobile, "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        if (!AccountManager.newInstance(context).isLogin()) {
            throw new AssertionError("sign-in failed for " + mobile);
        }
    }

    /** Saves an address for the signed-in user through the app's ProductLogic. */
    public static void addAddress(String name, String province, String city, String county) throws Exception {
        final boolean[] done = {false};
        android.content.Context context = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("postalcode", "100000");
        params.add("phone", "13900000000");
        params.add("street", "长安街1号");
        params.add("province", province);
        params.add("city", city);
        params.add("county", county);
        ProductLogic.Instance().orderAddress(context, new DHHttpClient(context), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
            }

            @Override
            public void loadFinish() {
                done[0] = true;
            }
        }, "", params);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Opens the confirmation for the pledge, waits for its address and returns it. */
    public static ConfirmOrderActivity_ confirm(String pledgeId) throws Exception {
        Intent intent = ConfirmOrderActivity_.intent(RuntimeEnvironment.getApplication()).pledgeId(pledgeId).get();
        ConfirmOrderActivity_ confirm = start(ConfirmOrderActivity_.class, intent);
        waitVisible(confirm, R.id.edit_address);
        return confirm;
    }

    /** Confirms the pledge with the default address and opens the pay page it leads to. */
    public static PayPageActivity_ payPage(String pledgeId) throws Exception {
        return payPage(confirm(pledgeId));
    }

    /** Submits the confirmation as it stands and returns the pay page, once it shows the amount. */
    public static PayPageActivity_ payPage(ConfirmOrderActivity_ confirm) throws Exception {
        confirm.findViewById(R.id.submit).performClick();
        final PayPageActivity_ pay = start(PayPageActivity_.class, nextStarted(confirm));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TextUtils.isEmpty(text(pay, R.id.use_balance_txt));
            }
        });
        return pay;
    }

    /** Waits until the activity has started another one, and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits until the view with the id is shown. */
    public static void waitVisible(final Activity activity, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && v.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Waits until a toast with the text has been shown. */
    public static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static String text(Activity activity, int id) {
        TextView v = (TextView) activity.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    /** Picks the row at position in the region picker that is showing. */
    public static void pickRegion(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_city);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        settle();
        Intent i = new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
