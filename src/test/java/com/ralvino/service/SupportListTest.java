/*
 * Checks the supports list, which is the ticket list opened with isSupport set to true, as other
 * accounts see it after a backer files an order ticket through PaidOrder. Each test signs in as
 * the backer to create the tickets, then signs in as another account and opens the supports page.
 * supportRows polls until the list holds the expected number of tickets. A stub server is started
 * before each test and stopped after it.
 */
package com.ralvino.service;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.messages.Users;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.TicketsDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportListTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A backer's new exchange ticket is pending in the project owner's supports; its row opens the
     * ticket in support mode, with the order above it and "reply" to answer.
     */
    @Test
    public void newTicketIsPendingInTheOwnersSupports() throws Exception {
        Users.signIn("13800000001");
        // The ticket id is kept so it can be compared with the extra that the row sends.
        String ticketId = PaidOrder.exchangeTicket();
        // The user is switched so the supports are read as the project owner.
        Users.signIn("13800000004");

        final MyCustomerServiceActivity_ supports = openSupports();
        ListView list = supportRows(supports, 1);
        View row = rows(list).getView(0, null, list);
        // comment shows the name from the address that PaidOrder saved.
        assertEquals("张小凡", ((TextView) row.findViewById(R.id.comment)).getText().toString());
        assertEquals("颜色发错了", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // Position 1, because the padding header sits at 0; the row id is passed as 1 as well.
        list.performItemClick(row, 1, 1);
        Intent ticket = shadowOf(supports).getNextStartedActivity();
        assertEquals(TicketsDetailsActivity_.class.getName(), ticket.getComponent().getClassName());
        assertEquals(ticketId, ticket.getStringExtra("id"));
        // isSupport is passed on, so the details open in support mode.
        assertTrue(ticket.getBooleanExtra("isSupport", false));

        final TicketsDetailsActivity_ details = Robolectric.buildActivity(TicketsDetailsActivity_.class, ticket)
                .setup().get();
        // The details load after the screen opens; the ticket number being filled in shows that
        // the load is done.
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView no = (TextView) details.findViewById(R.id.tickes_no);
                return no != null && no.getText().length() > 0;
            }
        });
        assertEquals("颜色发错了", ((TextView) details.findViewById(R.id.ticket_content)).getText().toString());
        assertEquals("随身空气检测仪", ((TextView) details.findViewById(R.id.name)).getText().toString());
        // In support mode the title bar action reads 回复.
        assertEquals("回复", ((TextView) details.findViewById(R.id.right_text)).getText().toString());
    }

    /** Customer service's supports hold the order ticket, not the feedback that has no order. */
    @Test
    public void feedbackStaysOutOfServiceSupports() throws Exception {
        Users.signIn("13800000001");
        // A feedback ticket with no order is filed before the order ticket.
        Users.sendFeedback();
        PaidOrder.exchangeTicket();
        // Signed in as customer service, the list must hold exactly one ticket, the order one.
        Users.signIn("13800000005");

        ListView list = supportRows(openSupports(), 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("颜色发错了", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    private static MyCustomerServiceActivity_ openSupports() {
        Intent open = new Intent(Users.context(), MyCustomerServiceActivity_.class)
                .putExtra("title", "支持").putExtra("isSupport", true);
        return Robolectric.buildActivity(MyCustomerServiceActivity_.class, open).setup().get();
    }

    /** Waits until the supports page lists the number of tickets, and returns its list. */
    private static ListView supportRows(final MyCustomerServiceActivity_ supports, final int count) throws Exception {
        final ListView[] list = new ListView[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list for tab "4" is looked up on every poll, because it is built after the
                // page opens.
                list[0] = Users.listOf(supports, "4");
                return list[0] != null && list[0].getAdapter() != null && rows(list[0]).getCount() == count;
            }
        });
        return list[0];
    }

    static ListAdapter rows(ListView list) {
        // Unwraps the header and footer adapter, as NewTicketTest.rows does, so positions count
        // tickets only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
