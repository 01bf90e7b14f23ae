/*
 * Tests the follower (type 5) and following (type 4) lists for a user signed in with a different
 * phone number. The followed sets come from systems/notify, so the test first loads it through
 * TaskLogic.getTimingMsg and stores the notify part with NotifyCacheManager, waiting for the store
 * to finish. It then taps the follow button of the first follower twice. After each tap it waits
 * for the button label to change and checks the user's id "1" in the cached sets. Finally the
 * following list must hold the same user, and its header must be disabled.
 */
package com.ralvino.me;

import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.domain.model.SystemMessageModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Followers (type 5) and following (type 4): unfollow and follow back from a row, kept in the followed set. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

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
    public void followerIsUnfollowedAndFollowedBack() throws Exception {
        String uid = Steps.signIn("13800000004");
        // The followed sets come with systems/notify, which the app stores as MainActivity does.
        final boolean[] stored = {false};
        TaskLogic.Instance().getTimingMsg(RuntimeEnvironment.getApplication(), new DHHttpClient(RuntimeEnvironment.getApplication()),
                new BaseLogic.DHLogicHandle() {
                    @Override
                    public void success(int statusCode, Object model) {
                        NotifyCacheManager.newInstance(RuntimeEnvironment.getApplication()).saveCache(((SystemMessageModel) model).getNotify());
                        stored[0] = true;
                    }

                    @Override
                    public void loadFinish() {
                    }
                });
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored[0];
            }
        });
        // The cache instance is made after the store and is used only for the checks.
        final NotifyCacheManager cache = NotifyCacheManager.newInstance(RuntimeEnvironment.getApplication());

        MyOperationActivity_ followers = Screens.open(5, uid);
        assertEquals("我的粉丝", ((TextView) followers.findViewById(R.id.mid_title)).getText().toString());
        final ListView list = (ListView) followers.findViewById(R.id.listview);
        Screens.rows(list, 1);
        assertEquals("张小凡", ((UserModel) Screens.row(list, 0)).getName());
        // The first follower starts as a mutual follow.
        assertEquals("互相关注", button(list).getText().toString());

        // The first tap unfollows. The label changes only after the request returns, so the test
        // polls for it.
        button(list).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "+ 关注".equals(button(list).getText().toString());
            }
        });
        // Unfollowing removes id "1" from both the following set and the follow-each set.
        assertFalse(cache.hasIds(cache.getFollowing(), "1"));
        assertFalse(cache.hasIds(cache.getFollowEach(), "1"));

        button(list).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "互相关注".equals(button(list).getText().toString());
            }
        });
        // After following back, only the following set is checked for id "1".
        assertTrue(cache.hasIds(cache.getFollowing(), "1"));

        MyOperationActivity_ following = Screens.open(4, uid);
        assertEquals("我关注的", ((TextView) following.findViewById(R.id.mid_title)).getText().toString());
        ListView followed = (ListView) following.findViewById(R.id.listview);
        Screens.rows(followed, 1);
        assertEquals("张小凡", ((UserModel) Screens.row(followed, 0)).getName());
        // isEnabled(0) is false, so the header at adapter position 0 takes no tap.
        assertFalse("the header holds no user, so it takes no tap", followed.getAdapter().isEnabled(0));
    }

    /**
     * The button is looked up from the current row view on each call, so a poll reads the label as
     * it is now rather than holding on to one view.
     */
    private static TextView button(ListView list) {
        return (TextView) Screens.rowView(list, 0).findViewById(R.id.follower_button);
    }
}
