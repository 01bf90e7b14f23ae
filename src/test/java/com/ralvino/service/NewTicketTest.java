/*
 * Follows a report from a chat to the customer service list. The signed-in user opens a
 * conversation, picks report in the dialog opened from the title bar, fills in and sends the
 * ticket composer, then opens the 客服 list and waits for the ticket row. A stub server is started
 * before each test and stopped after it. Each screen is built from the intent the previous screen
 * recorded, and the waits use Users.waitFor because the server replies arrive later.
 */
package com.ralvino.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.messages.Users;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewTicketTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tickets, without the padding row under the tab bar and the load-more footer. */
    static ListAdapter rows(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter only when it has headers or
        // footers, so this cast assumes the list has them; after unwrapping, row 0 is the first
        // ticket.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Reporting a user from the chat opens the ticket composer; the sent report is listed under 客服. */
    @Test
    public void reportFromAConversationIsListedAsATicket() throws Exception {
        Users.signIn("13800000001");
        Intent chatIntent = new Intent(Users.context(), ConversationsActivity_.class)
                .putExtra("recipient_id", "2").putExtra("title", "李青");
        ConversationsActivity_ chat = Robolectric.buildActivity(ConversationsActivity_.class, chatIntent).setup().get();
        chat.findViewById(R.id.right_text).performClick();
        // right_text opens a dialog, and its btn_report starts the composer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), report.getComponent().getClassName());

        final UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, report).setup().get();
        ((EditText) composer.findViewById(R.id.content)).setText("一直发广告");
        // right_text sends the report; the wait below ends once the composer is finishing.
        composer.findViewById(R.id.right_text).performClick();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });

        Intent open = new Intent(Users.context(), MyCustomerServiceActivity_.class).putExtra("title", "客服");
        final MyCustomerServiceActivity_ service = Robolectric.buildActivity(MyCustomerServiceActivity_.class, open)
                .setup().get();
        final ListView[] list = new ListView[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up again on every poll, because the tab's view may not exist
                // yet.
                list[0] = Users.listOf(service, "1");
                return list[0] != null && list[0].getAdapter() != null && rows(list[0]).getCount() == 1;
            }
        });
        View row = rows(list[0]).getView(0, null, list[0]);
        assertEquals("一直发广告", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The comment view shows the ticket's category and its subtype.
        assertEquals("投诉维权 - 举报私信", ((TextView) row.findViewById(R.id.comment)).getText().toString());
    }
}
