/*
 * Exercises liking and deleting a moment that the signed-in user posted in setUp, through the main
 * screen's moments tab. The tab is switched by a synthetic touch, and the feed list is taken from
 * the tagged fragment once it shows the post. The first data row's views are then driven directly:
 * the more menu's first popup entry likes the post, and delete plus the dialog's positive button
 * removes it. Like state is read through NotifyCacheManager rather than the UI. Each step waits
 * before the next because the calls reach the stub server asynchronously.
 */
package com.ralvino.community;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentActionsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Flow.postMoment(RuntimeEnvironment.getApplication(), "今天的咖啡不错");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oneLikesAndDeletesOnesOwnMoment() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, at (1,1); the tab is expected to switch on that alone.
        main.findViewById(R.id.main_tab_2).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A one-element array lets the anonymous Callable hand the found list back to the test
        // body.
        final ListView[] feed = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("MainFocusFragment_");
                if (f == null || f.getView() == null) {
                    return false;
                }
                feed[0] = (ListView) f.getView().findViewById(R.id.listview);
                return Flow.listText(feed[0]).contains("今天的咖啡不错")
                        && NotifyCacheManager.newInstance(main).getMomentLikeId() != null;
            }
        });
        // Header rows count as adapter positions, so this index is the first post, expected to be
        // the one posted in setUp.
        int position = feed[0].getHeaderViewsCount();
        // Builds a fresh row view from the adapter instead of using an on-screen child; the clicks
        // below go to this view.
        View row = feed[0].getAdapter().getView(position, null, feed[0]);

        // Opens a popup menu whose first child is taken as the like action.
        row.findViewById(R.id.more).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Set<String> liked = NotifyCacheManager.newInstance(main).getMomentLikeId();
                return !liked.isEmpty();
            }
        });

        row.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Flow.listText(feed[0]).contains("今天的咖啡不错");
            }
        });
    }
}
