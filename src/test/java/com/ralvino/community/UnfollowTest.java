/*
 * Checks that unfollowing a user from the signed-in account's following list removes that user
 * from both NotifyCacheManager follow sets and changes the row's button label. The main activity
 * is built first so that its startup poll fills the followed set. The following list is then
 * opened from an intent, its row for the seeded name is found through followButton, and the button
 * is clicked and read again. Reading the label after the click works because followButton builds
 * the row again from the adapter's current data on every call.
 */
package com.ralvino.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnfollowTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unfollowingFromMyFollowingDropsTheUserFromTheFollowedSet() throws Exception {
        // The main screen's first poll (systems/notify) fills the followed set the rows read.
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Set<String> following = NotifyCacheManager.newInstance(main).getFollowing();
                // Null is accepted because the set may still be unfilled before the first poll
                // answers.
                return following != null && following.contains("4");
            }
        });
        Intent intent = MyOperationActivity_.intent(RuntimeEnvironment.getApplication()).type(4).uid("1").mtitle("关注").get();
        final MyOperationActivity_ activity = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(list).contains("王达人");
            }
        });
        // The label is read before the click to fix the starting state that the unfollow has to
        // change.
        assertEquals("互相关注", followButton(list).getText().toString());

        followButton(list).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NotifyCacheManager cache = NotifyCacheManager.newInstance(activity);
                // Both getFollowing and getFollowEach must lose uid "4". Clearing only one of them
                // would keep the wait looping.
                return !cache.getFollowing().contains("4") && !cache.getFollowEach().contains("4");
            }
        });
        assertEquals("+ 关注", followButton(list).getText().toString());
    }

    /** The follow button of 王达人's row. */
    private static TextView followButton(ListView list) {
        // Each call asks the adapter for every row in turn and collects its text through
        // Flow.collect. It returns the follower_button of the first row whose text holds the name;
        // if no row matches, it throws AssertionError so the test fails with a clear message.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view from its current data, so a
            // label read after the click is never taken from an older row view.
            View row = adapter.getView(i, null, list);
            StringBuilder b = new StringBuilder();
            Flow.collect(row, b);
            if (b.toString().contains("王达人")) {
                return (TextView) row.findViewById(R.id.follower_button);
            }
        }
        throw new AssertionError("no row for 王达人");
    }
}
