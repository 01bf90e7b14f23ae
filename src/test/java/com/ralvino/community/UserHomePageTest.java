/*
 * Opens another user's home page while signed in as a different account and checks what a visitor
 * sees. Once the page text shows the user's name, the follow and message buttons are visible and
 * the profile-edit button is not. The follow click is confirmed by NotifyCacheManager's following
 * set gaining uid "4". Clicking the followers count must start MyOperationActivity_ with type 5.
 */
package com.ralvino.community;

import android.content.Intent;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomePageTest {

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

    @Test
    public void aUsersPageShowsThemAndFollowsThemAndOpensTheirFollowers() throws Exception {
        Intent intent = UserHomePageActivity_.intent(RuntimeEnvironment.getApplication()).uid("4").get();
        final UserHomePageActivity_ page = Robolectric.buildActivity(UserHomePageActivity_.class, intent).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                // The whole decor view is walked because the name can sit in any view of the page,
                // not in one known list.
                Flow.collect(page.getWindow().getDecorView(), b);
                return b.toString().contains("王达人");
            }
        });

        assertTrue(page.findViewById(R.id.focus_button).isShown());
        assertTrue(page.findViewById(R.id.send_msg).isShown());
        assertFalse(page.findViewById(R.id.edit_my_info_button).isShown());
        page.findViewById(R.id.focus_button).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                java.util.Set<String> following = NotifyCacheManager.newInstance(page).getFollowing();
                // Null is accepted because the set may not be filled yet when the poll first runs.
                return following != null && following.contains("4");
            }
        });

        page.findViewById(R.id.followers_count).performClick();
        // The followers intent is only inspected, never launched, so the test checks just its
        // target class and its type extra.
        Intent followers = shadowOf(page).getNextStartedActivity();
        assertEquals(MyOperationActivity_.class.getName(), followers.getComponent().getClassName());
        assertEquals(5, followers.getIntExtra("type", 0));
    }
}
