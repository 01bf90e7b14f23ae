/*
 * Signs in as an account that follows no one and checks that the moments tab offers recommended
 * users. Once the recommended list is visible and names the expected user, a click at adapter
 * position 1 must request that user's home page with uid 4. Clicking the browse_moment view in the
 * position-0 row must then lead the list to hide. Clicks go to adapter-built views, and the home
 * page launch is only captured, never started.
 */
package com.ralvino.community;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.MainActivity_;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendedUsersTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000005");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void someoneFollowingNobodySeesRecommendedUsersOpensOneAndFollowsThemAll() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.main_tab_2).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        final ListView[] recommended = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("MainFocusFragment_");
                if (f == null || f.getView() == null) {
                    return false;
                }
                recommended[0] = (ListView) f.getView().findViewById(R.id.recommended_listview);
                // Visibility is checked too, because the last wait expects this same list to
                // become GONE.
                return recommended[0].getVisibility() == View.VISIBLE && Flow.listText(recommended[0]).contains("王达人");
            }
        });

        // Position 1 is used both to build the item view and as the click position passed to the
        // listener.
        recommended[0].performItemClick(recommended[0].getAdapter().getView(1, null, recommended[0]), 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomePageActivity_.class.getName(), page.getComponent().getClassName());
        // The uid is read as a String extra, so an int extra would come back null and fail.
        assertEquals("4", page.getStringExtra("uid"));

        // The position-0 row carries the browse_moment control; the test expects clicking it to
        // end with the list gone.
        recommended[0].getAdapter().getView(0, null, recommended[0]).findViewById(R.id.browse_moment).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommended[0].getVisibility() == View.GONE;
            }
        });
    }
}
