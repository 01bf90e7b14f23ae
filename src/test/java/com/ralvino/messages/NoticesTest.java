/*
 * setUp makes one unread notice. The user sends a feedback ticket and fetches their ticket list to
 * learn its id. A second account replies to that ticket, and the first user is signed back in.
 * MyNoticeActivity_ is then built and polled until it shows one row. The tests share the notices
 * and list fields. rows(count) polls until the unwrapped adapter holds exactly count items, since
 * the list reloads after each tab switch or action. One test opens the notice, which moves it to
 * the read tab, and clears it through a confirmation dialog. The other marks all notices read.
 */
package com.ralvino.messages;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.domain.model.MyCustomerServiceModel;
import com.ralvino.ui.activity.MyNoticeActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private StubServer server;
    private MyNoticeActivity_ notices;
    private ListView list;

    /** 客服小美 answers 张小凡's feedback, which leaves him a notice; he opens his notices. */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Users.signIn("13800000001");
        Users.sendFeedback();
        Users listed = new Users();
        // PULL_DOWN makes the reply arrive through pullDownRefresh, which Users stores as answer.
        ServeLogic.Instance().getCustomerServiceList(Users.context(), Users.http(), BaseLogic.RefreshType.PULL_DOWN,
                listed, 1, "1");
        // Takes the first listed ticket as the feedback just sent. Its id is what the reply must
        // name.
        String ticketId = String.valueOf(((MyCustomerServiceModel) listed.await().answer).getTickets().get(0).getId());
        Users.signIn("13800000005");
        RequestParams reply = new RequestParams();
        reply.add("ticket_id", ticketId);
        reply.add("content", "已修复");
        Users answered = new Users();
        ServeLogic.Instance().createTicket(Users.context(), Users.http(), answered,
                "http://mobile.app.example/api/v4/supports/reply", reply);
        answered.await();
        // Back as the feedback sender, whose notices the activity loads.
        Users.signIn("13800000001");

        notices = Robolectric.buildActivity(MyNoticeActivity_.class,
                new Intent(Users.context(), MyNoticeActivity_.class)).setup().get();
        list = (ListView) notices.findViewById(R.id.listview);
        // Waits for the one unread notice before any test body runs.
        rows(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An exact count means that waiting for 0 passes only once the earlier row is gone.
     */
    private void rows(final int count) throws Exception {
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && adapter().getCount() == count;
            }
        });
    }

    private ListAdapter adapter() {
        ListAdapter adapter = list.getAdapter();
        // Unwraps only when the list is wrapped, so this works whether or not the list has a
        // header or footer.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Opening the unread notice moves it to the read tab, where "clear" deletes it. */
    @Test
    public void openedNoticeIsReadThenCleared() throws Exception {
        View row = adapter().getView(0, null, list);
        assertEquals("你的工单「意见反馈」有了新的回复", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // Opening the notice reads it, so the unread list must drop to 0.
        list.performItemClick(row, 0, 0);
        rows(0);

        notices.findViewById(R.id.tab_visited).performClick();
        rows(1);
        // The same right_text view is labelled 全部已读 on the unread tab and 清空 on the read tab.
        TextView clear = (TextView) notices.findViewById(R.id.right_text);
        assertEquals("清空", clear.getText().toString());
        clear.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        rows(0);
        // With no rows left, the empty layout is shown.
        assertEquals(View.VISIBLE, notices.findViewById(R.id.layout_empty).getVisibility());
    }

    /** "Mark all read" empties the unread tab. */
    @Test
    public void markAllReadEmptiesTheUnreadTab() throws Exception {
        TextView all = (TextView) notices.findViewById(R.id.right_text);
        assertEquals("全部已读", all.getText().toString());
        all.performClick();
        rows(0);
        notices.findViewById(R.id.tab_visited).performClick();
        // Marking all read moves the notice to the read tab rather than deleting it.
        rows(1);
    }
}
