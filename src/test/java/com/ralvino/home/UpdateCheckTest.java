/*
 * Checks that MainActivity_ asks UmengUpdateAgent for an update only once even when it is created
 * twice. It counts the statuses passed to a listener that the test installs and that tearDown
 * clears.
 */
package com.ralvino.home;

import com.ralvino.AppTestSupport;
import com.ralvino.ui.activity.MainActivity_;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The listener is set through a static call on UmengUpdateAgent, so it is cleared here to
        // keep it from receiving callbacks in later tests.
        UmengUpdateAgent.setUpdateListener(null);
        server.stop();
    }

    @Test
    public void theMainScreenAsksForAnUpdateOnlyOnceADay() {
        final List<Integer> answers = new ArrayList<Integer>();
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                answers.add(updateStatus);
            }
        });

        Robolectric.buildActivity(MainActivity_.class).create();
        // Only create is run, not setup, and idling the main looper lets the first check deliver
        // its answer before the second create.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildActivity(MainActivity_.class).create();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        // There is exactly one answer, with status 1, and none comes from the second screen.
        assertEquals(1, (int) answers.get(0));
    }
}
