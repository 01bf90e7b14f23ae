package com.ralvino.product;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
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

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a seed user in (as SignInFragment does), runs the main looper with its clock moving (so
 * scrollers and animations finish) while HTTP calls complete, and reads what a list shows.
 */
public final class Flow {

    private Flow() {
    }

    public static void signIn(Context context, String mobile) throws Exception {
        // The one-element array lets the callback store the model for the wait below.
        final LoginUserModel[] result = new LoginUserModel[1];
        UserLogic.Instance().signIn(new DHHttpClient(context), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
                result[0] = (LoginUserModel) model;
            }

            @Override
            public void loadFinish() {
            }
        }, mobile, "123456");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // result[0] is set only in success, so a sign-in that never succeeds fails in waitFor
        // rather than here.
        assertTrue(result[0].isSuccess());
        // Saving the account makes later screens see a signed-in user.
        new AccountManager(context).saveAccount(result[0]);
    }

    /** Writes the signed-in user's review of a project through ProductLogic, as SendReviewsFragment sends it. */
    public static void review(Context context, String projectId, String content) throws Exception {
        RequestParams params = new RequestParams();
        params.add("score_1", "5");
        params.add("score_2", "5");
        params.add("score_3", "4");
        params.add("content", content);
        params.add("project_id", projectId);
        Finish finish = new Finish();
        ProductLogic.Instance().createReviews(context, new DHHttpClient(context), finish, params);
        finish.await();
    }

    /** Posts the signed-in user's moment through ProductLogic, as SendMomentFragment sends it. */
    public static void postMoment(Context context, String content) throws Exception {
        RequestParams params = new RequestParams();
        params.add("content", content);
        Finish finish = new Finish();
        ProductLogic.Instance().createMoment(context, new DHHttpClient(context), finish, params);
        finish.await();
    }

    /** A handler that only notes that its call has finished. */
    private static final class Finish implements BaseLogic.DHLogicHandle {
        private boolean done;

        @Override
        public void success(int statusCode, Object model) {
        }

        @Override
        public void loadFinish() {
            done = true;
        }

        /**
         * Polls through waitFor, so the looper keeps running while the call completes.
         */
        void await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
        }
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds. Its clock moves
     * 20 ms a round, and a round runs at most 500 tasks, so a task that posts itself again until
     * a scroller ends (the pull-to-refresh header) cannot hold the looper.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        // The deadline uses the wall clock, which is separate from the shadow clock advanced
        // below.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Caps each round at 500 tasks so a self-reposting task cannot spin forever.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Advancing 20 ms makes delayed posts and animation frames due in the next round.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // A real sleep lets HTTP threads make progress between rounds.
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /** Types text into the screen's send_message bar, sends it, and waits until the list shows it. */
    public static void sendAndWaitFor(Activity screen, final ListView list, final String text) throws Exception {
        EditText input = (EditText) screen.findViewById(R.id.send_message);
        input.setText(text);
        // Sends the same way as the keyboard's send key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listText(list).contains(text);
            }
        });
    }

    /** The texts of every row a list's adapter makes, joined. */
    public static String listText(ListView listView) {
        StringBuilder b = new StringBuilder();
        ListAdapter adapter = listView.getAdapter();
        // A list without an adapter yields an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // With no convertView, every row is built fresh, including rows not on screen.
            collect(adapter.getView(i, null, listView), b);
        }
        return b.toString();
    }

    /**
     * Depth first: TextViews and their subclasses add their text, and other leaf views add
     * nothing.
     */
    public static void collect(View view, StringBuilder b) {
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), b);
            }
        }
    }
}
