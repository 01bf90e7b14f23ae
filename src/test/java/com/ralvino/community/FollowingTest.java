/*
 * Checks two user lists fed by the stub server, with the same fixture account signed in during
 * setUp. Each test opens an activity through its generated intent builder. It then polls with
 * Flow.waitFor until the activity's list view exists and its rendered text contains the expected
 * user name. The wait is the assertion: the test passes as soon as the condition holds.
 */
package com.ralvino.community;

import android.content.Intent;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.GeekActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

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
    public void myFollowingListsTheUsersIFollow() throws Exception {
        // The type, uid and title extras are read by the shared operation screen to decide what to
        // load; the resulting list must name the followed user for the wait to end.
        Intent intent = MyOperationActivity_.intent(RuntimeEnvironment.getApplication()).type(4).uid("1").mtitle("关注").get();
        final MyOperationActivity_ activity = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list may not be found or filled on the first polls, hence the null check
                // before its text is read.
                ListView list = (ListView) activity.findViewById(R.id.listview);
                return list != null && Flow.listText(list).contains("王达人");
            }
        });
    }

    @Test
    public void theExpertsListShowsTheVipUsers() throws Exception {
        // Only the uid is passed here, and the expert list is still expected to contain the same
        // user.
        Intent intent = GeekActivity_.intent(RuntimeEnvironment.getApplication()).uid("1").get();
        final GeekActivity_ activity = Robolectric.buildActivity(GeekActivity_.class, intent).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.listview);
                return list != null && Flow.listText(list).contains("王达人");
            }
        });
    }
}
