/*
 * Tests the main screen's messages tab under Robolectric, against a stub server started before and
 * stopped after each test. openTab has one seed account send two messages to another through
 * MessageLogic, then signs in the recipient. It builds MainActivity_, taps the fourth tab and
 * polls until the message fragment's list shows a conversation. The tests read rows through
 * rows(), which unwraps the HeaderViewListAdapter so that positions count conversations only. They
 * use next() to poll for the activity a click starts. next() reads the main field, so openTab or
 * the test's own build must run before it.
 */
package com.ralvino.messages;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.MessageLogic;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.MyNoticeActivity_;
import com.ralvino.ui.activity.MyReviewsActivity_;
import com.ralvino.ui.fragment.MainMessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private StubServer server;
    /**
     * Set by openTab or by headerShowsTheNewCommentsCount. next() reads it, so one of them must
     * run before next() is called.
     */
    private MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Dispatches a lone ACTION_DOWN at the view's top-left corner, with no matching ACTION_UP. The
     * tests use it to switch main tabs, so they rely on the tab reacting to the down event alone.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The conversations, without the message header and the load-more footer. */
    static ListAdapter rows(ListView list) {
        // Throws ClassCastException when the list has no header or footer, because only then does
        // ListView wrap its adapter. Position 0 of the result is the first conversation, while the
        // ListView's own position 0 is the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** 李青 writes twice to 张小凡, who signs in and opens the messages tab. */
    private ListView openTab() throws Exception {
        Users.signIn("13800000002");
        Users first = new Users();
        MessageLogic.Instance().sendMessage(Users.context(), Users.http(), first, "1", "在吗？", null);
        // await runs the main looper until loadFinish, so the first message is handled before the
        // second is sent. That makes the second message the conversation's last one.
        first.await();
        Users sent = new Users();
        MessageLogic.Instance().sendMessage(Users.context(), Users.http(), sent, "1", "想问下发货时间", null);
        sent.await();
        // The stored account is switched only after both sends, so the activity built below loads
        // the recipient's conversations.
        Users.signIn("13800000001");

        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        touch(main.findViewById(R.id.main_tab_4));
        // A one-element array lets the anonymous Callable hand the found list back, since it can
        // only capture effectively final locals.
        final ListView[] list = new ListView[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainMessageFragment f = (MainMessageFragment) main.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_main);
                // While the tab switch is still queued on the looper, the fragment or its view can
                // be missing. Returning false lets waitFor run more tasks and ask again.
                if (f == null || f.getView() == null) {
                    return false;
                }
                list[0] = (ListView) f.getView().findViewById(R.id.listview);
                // Waits for at least one row, not just an adapter, so the tests never read rows
                // before any conversation has been loaded.
                return list[0].getAdapter() != null && rows(list[0]).getCount() > 0;
            }
        });
        return list[0];
    }

    /**
     * Polls because a click may start its activity only after queued looper work.
     * getNextStartedActivity removes the intent it returns, so consecutive calls yield successive
     * activities.
     */
    private Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(main).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The conversation shows its last message and unread count, and opens (the sender may be written to). */
    @Test
    public void conversationShowsLastMessageAndUnreadCountAndOpens() throws Exception {
        ListView listView = openTab();
        // Two messages from one sender make a single conversation, and its badge counts both as
        // unread.
        assertEquals(1, rows(listView).getCount());
        View row = rows(listView).getView(0, null, listView);
        assertEquals("李青", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("想问下发货时间", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.bv)).getText().toString());

        // Position and id 1, not 0, because the list's position 0 is the header, so the first
        // conversation sits at 1.
        listView.performItemClick(row, 1, 1);
        Intent chat = next();
        assertEquals(ConversationsActivity_.class.getName(), chat.getComponent().getClassName());
        // The extra carries the sender's id, not the signed-in user's, so the chat screen writes
        // back to the sender.
        assertEquals("2", chat.getStringExtra("recipient_id"));
        assertEquals("李青", chat.getStringExtra("title"));
    }

    /** The row's delete button removes the conversation once the server has deleted it. */
    @Test
    public void deletedConversationLeavesTheList() throws Exception {
        final ListView listView = openTab();
        // getView builds a new row bound to conversation 0. Its delete button acts on that
        // conversation even though the row is not attached to the list.
        rows(listView).getView(0, null, listView).findViewById(R.id.delete_text).performClick();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(listView).getCount() == 0;
            }
        });
    }

    /** The header rows open the notices, comments, reviews and customer-service screens. */
    @Test
    public void headerRowsOpenTheirScreens() throws Exception {
        openTab();
        // The header rows live in the fragment's own view, which is found the same way openTab
        // finds it.
        MainMessageFragment f = (MainMessageFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        View tab = f.getView();
        tab.findViewById(R.id.my_notice).performClick();
        assertEquals(MyNoticeActivity_.class.getName(), next().getComponent().getClassName());
        tab.findViewById(R.id.my_comments).performClick();
        assertEquals(MyCommentsActivity_.class.getName(), next().getComponent().getClassName());
        tab.findViewById(R.id.my_reviews).performClick();
        assertEquals(MyReviewsActivity_.class.getName(), next().getComponent().getClassName());
        tab.findViewById(R.id.my_service).performClick();
        Intent service = next();
        assertEquals(MyCustomerServiceActivity_.class.getName(), service.getComponent().getClassName());
        // Of the four header rows, the test checks a title extra only for customer service.
        assertEquals("客服", service.getStringExtra("title"));
    }

    /** 李青 comments on 王达人's post; the comments row of 王达人's messages tab shows one new, the reviews row none. */
    @Test
    public void headerShowsTheNewCommentsCount() throws Exception {
        Users.commentOnTheExpertsPost();

        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppTestSupport.settleMall(main);
        touch(main.findViewById(R.id.main_tab_4));
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The badge is null until the messages fragment's view has been inflated, so the
                // lookup is repeated on each poll.
                TextView badge = (TextView) main.findViewById(R.id.comment_bv);
                return badge != null && badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", ((TextView) main.findViewById(R.id.comment_bv)).getText().toString());
        // The reviews badge is hidden altogether, not shown with zero, because no review was made.
        assertEquals(View.GONE, main.findViewById(R.id.reviews_bv).getVisibility());
    }
}
