/*
 * Follows a moment from the feed into its comment thread. The moments tab is opened by a touch and
 * the comments area of the first post row is clicked. The captured launch intent is checked and
 * then used to build the thread activity. In the thread, the last popup-menu entry opens the
 * inline reply, and Flow.sendAndWaitFor posts a reply and waits for it. The writer's delete,
 * confirmed in the dialog, must both finish the thread and remove the post from the feed list
 * captured earlier.
 */
package com.ralvino.community;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.CommentsListActivity_;
import com.ralvino.ui.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentCommentsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        Flow.postMoment(RuntimeEnvironment.getApplication(), "周末去爬山");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMomentsThreadTakesAnInlineReplyAndItsWriterDeletesTheMomentThere() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.main_tab_2).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        final ListView[] feed = new ListView[1];
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("MainFocusFragment_");
                if (f == null || f.getView() == null) {
                    return false;
                }
                feed[0] = (ListView) f.getView().findViewById(R.id.listview);
                return Flow.listText(feed[0]).contains("周末去爬山");
            }
        });
        // Header views count as adapter positions, so this index is the first post.
        View row = feed[0].getAdapter().getView(feed[0].getHeaderViewsCount(), null, feed[0]);
        row.findViewById(R.id.comments_layout).performClick();
        // Robolectric records the start instead of launching it, so the thread is built by hand
        // from the captured intent.
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsListActivity_.class.getName(), comments.getComponent().getClassName());
        // A moment thread must be opened with isFeeds set; the false default would fail this.
        assertTrue(comments.getBooleanExtra("isFeeds", false));

        final CommentsListActivity_ thread = Robolectric.buildActivity(CommentsListActivity_.class, comments).setup().get();
        final ListView replies = (ListView) thread.findViewById(R.id.listview);
        // The thread's list shows the moment's own text, so waiting for it means the thread has
        // loaded.
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(replies).contains("周末去爬山");
            }
        });

        thread.findViewById(R.id.more).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Takes the popup's last child, expected to be the reply entry, so entries before it don't
        // shift the index.
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Flow.sendAndWaitFor(thread, replies, "带上我");

        thread.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold together: the thread closes, and the feed list found before
                // leaving the main screen no longer shows the post.
                return thread.isFinishing() && !Flow.listText(feed[0]).contains("周末去爬山");
            }
        });
    }
}
