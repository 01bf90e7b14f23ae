package com.ralvino.messages;

import android.content.Context;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.loopj.android.http.RequestParams;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signs a seed user in as SignInFragment does (UserLogic.signIn, then the reply is stored), and
 * records what a Logic call hands back, for the steps other users take before a test.
 */
public class Users implements BaseLogic.DHLogicHandle, BaseLogic.DHPullRefreshHandle {

    /**
     * Holds the last model given to success or either refresh callback; await returns this so that
     * callers can read it.
     */
    public Object answer;
    /**
     * Set only by loadFinish, so await returns only once the call reports that it has finished, or
     * fails after 10 s.
     */
    private boolean finished;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void signIn(String mobile) throws Exception {
        Users c = new Users();
        // Every seed user signs in with the same password.
        UserLogic.Instance().signIn(new DHHttpClient(context()), c, mobile, "123456");
        // The cast assumes that sign-in succeeded and left a LoginUserModel in answer.
        AccountManager.newInstance(context()).saveAccount((LoginUserModel) c.await().answer);
    }

    /** The signed-in user sends the feedback ticket "搜索没有结果" through ServeLogic.createTicket. */
    public static void sendFeedback() throws Exception {
        RequestParams ask = new RequestParams();
        ask.add("tag", "意见反馈");
        ask.add("content", "搜索没有结果");
        Users asked = new Users();
        ServeLogic.Instance().createTicket(context(), http(), asked,
                "http://mobile.app-host.example/api/v4/tickets/new", ask);
        asked.await();
    }

    /** 李青 comments 样机什么时候发？ on 王达人's post 301 through TopicLogic; then 王达人 is signed in. */
    public static void commentOnTheExpertsPost() throws Exception {
        // The comment is sent as one user, then the post's owner is signed in so the test reads as
        // them.
        signIn("13800000002");
        RequestParams comment = new RequestParams();
        comment.add("post_id", "301");
        comment.add("post_type", "project");
        comment.add("content_1", "样机什么时候发？");
        Users sent = new Users();
        TopicLogic.Instance().sendTopicComments(context(), http(), sent, comment);
        sent.await();
        signIn("13800000004");
    }

    public static DHHttpClient http() {
        return new DHHttpClient(context());
    }

    @Override
    public void success(int statusCode, Object model) {
        answer = model;
    }

    @Override
    public void pullDownRefresh(Object model) {
        answer = model;
    }

    @Override
    public void pullUpRefresh(Object model) {
        answer = model;
    }

    @Override
    public void loadFinish() {
        finished = true;
    }

    /**
     * Like AppTestSupport.waitFor, but runs the main looper one task at a time and moves the clock
     * on by a millisecond after each, so that a pull-to-refresh scroll, which posts itself again
     * until its scroller finishes, comes to an end instead of spinning on a stopped clock.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 10 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Caps each round at 2000 tasks, so a task that keeps reposting itself cannot stop the
            // condition from being checked.
            for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
                looper.runOneTask();
                // One millisecond per task gives a scroller elapsed time to finish on.
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            if (condition.call()) {
                return;
            }
            // After a failed check, the looper clock moves 20 ms so that delayed tasks come due,
            // and the sleep lets work on other threads progress.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /** Runs the main looper until the call has finished. */
    public Users await() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished;
            }
        });
        return this;
    }

    /** The list of the pager page whose fragment shows the list kind (its "type" argument), once made. */
    public static ListView listOf(FragmentActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view isn't created yet are skipped; getArguments() is assumed
            // non-null for every fragment in the manager.
            if (f != null && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }
}
