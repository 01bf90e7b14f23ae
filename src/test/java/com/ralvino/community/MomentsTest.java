/*
 * Posts a moment from the moments tab and checks that it appears in the feed. After the tab is
 * switched with a touch and its fragment has a view, the header's right icon must request the
 * upload activity with type 5. That captured intent builds the composer, whose text is set and
 * sent. The test waits first for the composer to finish and then for the feed fragment's list to
 * show the text, because the send and the refresh both go through the stub server asynchronously.
 */
package com.ralvino.community;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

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
public class MomentsTest {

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
    public void aMomentPostedFromTheMomentsTabShowsInTheFeed() throws Exception {
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.main_tab_2).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("MainFocusFragment_");
                // Waits only until the fragment and its view exist; the right icon is clicked
                // afterwards.
                return f != null && f.getView() != null;
            }
        });

        main.findViewById(R.id.right_icon).performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), compose.getComponent().getClassName());
        // The tab must pass type 5 to the composer; a missing extra reads as 0 and fails.
        assertEquals(5, compose.getIntExtra("type", 0));
        final UploadImageActivity_ upload = Robolectric.buildActivity(UploadImageActivity_.class, compose).setup().get();
        ((EditText) upload.findViewById(R.id.content)).setText("周末去爬山");
        upload.findViewById(R.id.right_text).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing is taken as the sign that the send has completed.
                return upload.isFinishing();
            }
        });
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("MainFocusFragment_");
                // The fragment and its view were confirmed earlier, so they are not null-checked
                // again here.
                return Flow.listText((ListView) f.getView().findViewById(R.id.listview)).contains("周末去爬山");
            }
        });
    }
}
