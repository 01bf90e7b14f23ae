/*
 * Robolectric tests for the ticket details screen, each run against its own stub server. setUp
 * signs in the ticket owner, sends feedback and takes the id of the first ticket in that account's
 * service list. Each test opens TicketsDetailsActivity_ for that id, or for an order ticket from
 * PaidOrder, and drives its action buttons. answer posts a reply as a second account and then
 * signs the owner back in, so the screen opened next shows a service answer. Any check that
 * depends on a network reply polls with Users.waitFor instead of asserting at once.
 */
package com.ralvino.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.ralvino.messages.Users;
import com.ralvino.ui.activity.TicketsDetailsActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketDetailsTest {

    /**
     * Started in setUp and stopped in tearDown, so no test leaves a server running.
     */
    private StubServer server;
    /**
     * setUp fills this and it goes to the screen as the "id" string extra; the refund and exchange
     * tests overwrite it with a ticket from PaidOrder.
     */
    private String ticketId;

    /** 张小凡 sends feedback; 客服小美 answers it. */
    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Users.signIn("13800000001");
        Users.sendFeedback();
        Users listed = new Users();
        ServeLogic.Instance().getCustomerServiceList(Users.context(), Users.http(), BaseLogic.RefreshType.PULL_DOWN,
                listed, 1, "1");
        // The list call fills listed asynchronously, and await blocks until the answer arrives;
        // the first ticket of the returned model is taken as the feedback just sent.
        ticketId = String.valueOf(((MyCustomerServiceModel) listed.await().answer).getTickets().get(0).getId());
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is always stopped.
        server.stop();
    }

    /**
     * Signs in the second account, posts content as a reply to ticketId and waits for it, then
     * signs the owner back in. Signing in again last leaves the owner active for the screen opened
     * afterwards.
     */
    private void answer(String text) throws Exception {
        Users.signIn("13800000005");
        RequestParams reply = new RequestParams();
        reply.add("ticket_id", ticketId);
        reply.add("content", text);
        Users answered = new Users();
        ServeLogic.Instance().createTicket(Users.context(), Users.http(), answered,
                "http://mobile.app.example/api/v4/supports/reply", reply);
        // Waiting here makes the reply exist before open() loads the ticket.
        answered.await();
        Users.signIn("13800000001");
    }

    /**
     * Opens the details screen with the id and title extras and returns once the ticket-number
     * field has text, which marks the ticket as loaded. Asserting earlier would see empty fields.
     */
    private TicketsDetailsActivity_ open() throws Exception {
        Intent intent = new Intent(Users.context(), TicketsDetailsActivity_.class)
                .putExtra("id", ticketId).putExtra("title", "意见反馈");
        final TicketsDetailsActivity_ details = Robolectric.buildActivity(TicketsDetailsActivity_.class, intent)
                .setup().get();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView no = (TextView) details.findViewById(R.id.tickes_no);
                return no != null && no.getText().length() > 0;
            }
        });
        return details;
    }

    /**
     * The list's adapter is a HeaderViewListAdapter because the list has header or footer views,
     * so the tests read the wrapped adapter to see only reply rows. The cast would fail if the
     * list had no header or footer views.
     */
    private static ListAdapter rows(TicketsDetailsActivity_ details) {
        ListAdapter adapter = ((ListView) details.findViewById(R.id.listview)).getAdapter();
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** Taps an action, confirms its dialog and waits until the screen closes with the given toast. */
    private static void confirmAndWaitForClose(final TicketsDetailsActivity_ details, TextView op, String toast)
            throws Exception {
        op.performClick();
        // The confirmation is the newest dialog Robolectric recorded, so no other dialog may
        // appear between the click and this lookup.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The screen finishing is the sign that the action's request has returned, so the toast is
        // checked only after that.
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The service's answer is shown with "solved"; tapping it closes the ticket. */
    @Test
    public void answeredTicketIsMarkedSolved() throws Exception {
        // The reply is posted before the screen opens, so the loaded thread holds exactly one
        // reply row.
        answer("已修复，请更新后再试");
        final TicketsDetailsActivity_ details = open();
        // The header shows the ticket number after a label, and the content is the feedback text
        // that setUp sent.
        assertEquals("编号：" + ticketId, ((TextView) details.findViewById(R.id.tickes_no)).getText().toString());
        assertEquals("搜索没有结果", ((TextView) details.findViewById(R.id.ticket_content)).getText().toString());
        ListView list = (ListView) details.findViewById(R.id.listview);
        assertEquals(1, rows(details).getCount());
        // A null convertView makes getView inflate a new row, and passing the list as parent lets
        // that row get the list's layout params.
        View reply = rows(details).getView(0, null, list);
        assertEquals("已修复，请更新后再试", ((TextView) reply.findViewById(R.id.ticket_content)).getText().toString());
        // The action layout is visible on this service reply. On the user's own follow-up in
        // askAgainAddsAReply it is GONE.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.layout_op).getVisibility());

        // This action closes the screen with no confirm dialog, unlike confirmAndWaitForClose, so
        // the wait is written out here.
        reply.findViewById(R.id.op1).performClick();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals("已解决", ShadowToast.getTextOfLatestToast());
    }

    /** The open ticket offers "cancel"; confirming it cancels the ticket. */
    @Test
    public void openTicketIsCancelled() throws Exception {
        TicketsDetailsActivity_ details = open();
        // With no reply yet, op1 on the screen offers to cancel the ticket.
        TextView op = (TextView) details.findViewById(R.id.op1);
        assertEquals("取消工单", op.getText().toString());
        confirmAndWaitForClose(details, op, "已取消");
    }

    /** "Ask again" opens the ticket composer; the question sent there shows in the reopened thread. */
    @Test
    public void askAgainAddsAReply() throws Exception {
        TicketsDetailsActivity_ details = open();
        TextView ask = (TextView) details.findViewById(R.id.right_text);
        assertEquals("追问", ask.getText().toString());
        ask.performClick();
        // Robolectric records the started intent but does not launch the activity, so the test
        // builds the composer from that intent itself.
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), compose.getComponent().getClassName());
        final UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, compose).setup().get();
        ((EditText) composer.findViewById(R.id.content)).setText("还是搜不到");
        // right_text on the composer sends the text, and the composer finishing marks the send as
        // done.
        composer.findViewById(R.id.right_text).performClick();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });

        // A new screen fetches the ticket again. The row wait is still needed because the list can
        // fill after the ticket number shows, and open() waits only for the number.
        final TicketsDetailsActivity_ again = open();
        ListView list = (ListView) again.findViewById(R.id.listview);
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(again).getCount() == 1;
            }
        });
        View reply = rows(again).getView(0, null, list);
        assertEquals("还是搜不到", ((TextView) reply.findViewById(R.id.ticket_content)).getText().toString());
        // The user's own follow-up row keeps its action layout hidden.
        assertEquals(View.GONE, reply.findViewById(R.id.layout_op).getVisibility());
    }

    /** A ticket that fails to load has nothing to ask about, so "ask again" opens nothing. */
    @Test
    public void askAgainDoesNothingWhenTheTicketFailsToLoad() throws Exception {
        // The test builds the screen by hand because open() waits for ticket-number text, and a
        // ticket that fails to load never shows any.
        Intent intent = new Intent(Users.context(), TicketsDetailsActivity_.class)
                .putExtra("id", "999999").putExtra("title", "意见反馈");
        TicketsDetailsActivity_ details = Robolectric.buildActivity(TicketsDetailsActivity_.class, intent).setup().get();
        // The newest dialog no longer showing marks the load attempt as finished.
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        details.findViewById(R.id.right_text).performClick();
        // A null intent means the tap started no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** A refund request on the paid order offers cancel and refund; confirming the refund handles it. */
    @Test
    public void refundTicketOffersTheRefund() throws Exception {
        // Replaces setUp's feedback ticket with PaidOrder's refund ticket. The feedback ticket
        // still exists but is not opened.
        ticketId = PaidOrder.refundTicket();

        TicketsDetailsActivity_ details = open();
        assertEquals("取消工单", ((TextView) details.findViewById(R.id.op1)).getText().toString());
        TextView refund = (TextView) details.findViewById(R.id.op2);
        assertEquals("确认退款", refund.getText().toString());
        // Confirming the refund closes the screen with its own toast, different from the cancel
        // toast.
        confirmAndWaitForClose(details, refund, "已处理");
    }

    /** 张小凡 pays a pledge by balance and asks for an exchange on the order; its ticket offers a complaint. */
    @Test
    public void orderTicketComplaintOpensTheTicketComposer() throws Exception {
        // PaidOrder supplies the exchange ticket tied to the paid order.
        ticketId = PaidOrder.exchangeTicket();

        TicketsDetailsActivity_ details = open();
        TextView complain = (TextView) details.findViewById(R.id.op2);
        assertEquals("投诉", complain.getText().toString());
        complain.performClick();
        Intent compose = shadowOf(details).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), compose.getComponent().getClassName());
        UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, compose).setup().get();
        // The composer hosts its send form as a fragment under this tag, so finding the tag shows
        // the complaint opened the ticket form.
        assertNotNull(composer.getSupportFragmentManager().findFragmentByTag("sendTicketFragment_"));
    }
}
