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

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The conversations, without the message header and the load-more footer. */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** 李青 writes to 张小凡, who opens the messages tab, sees the conversation and opens it. */
    @Test
    public void conversationShowsLastMessageAndUnreadCountAndOpens() throws Exception {
        Users.signIn("13800000002");
        MessageLogic.Instance().sendMessage(Users.context(), Users.http(), new Users(), "1", "在吗？", null);
        Users sent = new Users();
        MessageLogic.Instance().sendMessage(Users.context(), Users.http(), sent, "1", "想问下发货时间", null);
        sent.await();
        Users.signIn("13800000001");

        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        touch(main.findViewById(R.id.main_tab_4));
        final ListView[] list = new ListView[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainMessageFragment f = (MainMessageFragment) main.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_main);
                if (f == null || f.getView() == null) {
                    return false;
                }
                list[0] = (ListView) f.getView().findViewById(R.id.listview);
                return list[0].getAdapter() != null && rows(list[0]).getCount() > 0;
            }
        });
        ListView listView = list[0];
        assertEquals(1, rows(listView).getCount());
        View row = rows(listView).getView(0, null, listView);
        assertEquals("李青", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("想问下发货时间", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.bv)).getText().toString());

        listView.performItemClick(row, 1, 1);
        final Intent[] next = new Intent[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(main).getNextStartedActivity();
                return next[0] != null && next[0].getComponent().getClassName()
                        .equals(ConversationsActivity_.class.getName());
            }
        });
        assertEquals("2", next[0].getStringExtra("recipient_id"));
        assertEquals("李青", next[0].getStringExtra("title"));
    }
}
