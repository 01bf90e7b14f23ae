/*
 * Drives MainActivity_ under Robolectric against a StubServer that is started and stopped around
 * each test, and checks the unread badges. The first test sends a message from one account and
 * then signs in as another. It runs the message service that MainActivity_ starts and waits until
 * the notify cache and the news badge both show one message, then checks that stopping the screen
 * stops the service. The second test posts a moment from another account. It checks that the
 * moments and mall badges appear and survive a poll with nothing new, and that the moments badge
 * hides once its tab is touched.
 */
package com.ralvino.home;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.accounts.SignedIn;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.network.DHHttpClient;
import com.ralvino.product.Flow;
import com.ralvino.service.DHMessageService_;
import com.ralvino.ui.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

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
    public void theMessageServicePollsTheCountsIntoTheCacheAndTheBadge() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, "13800000002", "123456");
        // A one-element array lets the anonymous handler set a flag that the waitFor lambda reads,
        // because a captured local could not be reassigned from inside the inner class.
        final boolean[] sent = new boolean[1];
        MessageLogic.Instance().sendMessage(app, new DHHttpClient(app), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                sent[0] = true;
            }

            @Override
            public void loadFinish() {
            }
        }, "1", "你好", null);
        AppTestSupport.waitFor(() -> sent[0]);
        // The test switches accounts only after the send has succeeded, so the message is already
        // on the server when the service polls.
        SignedIn.as(app, "13800000001", "123456");

        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        final MainActivity_ main = controller.get();
        // Robolectric records started services without running them, so the intent is read from
        // the shadow and run by hand with buildService, create and startCommand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DHMessageService_.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DHMessageService_.class, service).create().startCommand(0, 1);

        final NotifyCacheManager cache = NotifyCacheManager.newInstance(app);
        // Both conditions must hold in the same check: the service writes the cached count, and
        // the badge view must also have turned visible.
        AppTestSupport.waitFor(() -> cache.getMessageNews() == 1
                && main.findViewById(R.id.information_news).getVisibility() == View.VISIBLE);

        // Pausing and then stopping the controller brings the activity to the point where it stops
        // the service, which the shadow's stopped-service queue then shows.
        controller.pause().stop();
        assertEquals(DHMessageService_.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aPollWithANewFeedAndANewProductShowsTheMomentsAndMallBadgesUntilTheirTabsOpen() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, "13800000004", "123456");
        Flow.postMoment(app, "新到的茶盘");
        SignedIn.as(app, "13800000001", "123456");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final View moments = main.findViewById(R.id.moment_news);
        AppTestSupport.waitFor(() -> moments.getVisibility() == View.VISIBLE
                && main.findViewById(R.id.product_news).getVisibility() == View.VISIBLE);

        // one more poll, with nothing new, as MainActivity's own updateNewMessage sends it
        final boolean[] polled = new boolean[1];
        TaskLogic.Instance().getTimingMsg(app, new DHHttpClient(app), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                // The reply is forwarded to main.success so the activity handles it as its own
                // poll, and polled is set afterwards, so waitFor returns only once main has
                // processed it.
                main.success(statusCode, responseObj);
                polled[0] = true;
            }

            @Override
            public void loadFinish() {
            }
        });
        AppTestSupport.waitFor(() -> polled[0]);
        // A poll that reports nothing new must not clear a badge that is already shown.
        assertEquals(View.VISIBLE, moments.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1), with no UP, is all the test sends to switch to the
        // moments tab.
        main.findViewById(R.id.main_tab_2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, moments.getVisibility());
    }
}
