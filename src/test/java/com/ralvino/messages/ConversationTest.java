/*
 * The second seed user sends 在吗？ to user 1, then user 1 signs in and opens ConversationsActivity_
 * with recipient 2. setUp waits until that one message is listed. From there the tests reply with
 * an emoji, send from the image screen while the chat is stopped, clear the conversation through
 * the manage dialog, and load older messages on a pull. rows and rowText read the adapter
 * directly; rowText inflates a fresh row to read its content text.
 */
package com.ralvino.messages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.MessageLogic;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private StubServer server;
    /**
     * Kept so a test can pause, stop, restart and resume the chat around another screen.
     */
    private ActivityController<ConversationsActivity_> controller;
    private ConversationsActivity_ chat;
    /**
     * Reassigned by the paging test, so rows and rowText always read the current chat's list.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Users.signIn("13800000002");
        Users said = new Users();
        // Sent while user 2 is signed in, and awaited before the next signIn, so the message goes
        // out as user 2 before the session switches to user 1.
        MessageLogic.Instance().sendMessage(Users.context(), Users.http(), said, "1", "在吗？", null);
        said.await();
        Users.signIn("13800000001");
        Intent intent = new Intent(Users.context(), ConversationsActivity_.class)
                .putExtra("recipient_id", "2").putExtra("title", "李青");
        controller = Robolectric.buildActivity(ConversationsActivity_.class, intent).setup();
        chat = controller.get();
        list = (ListView) chat.findViewById(R.id.listview);
        // Each test starts once the history is loaded, with exactly one message listed.
        rows(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void rows(final int count) throws Exception {
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts every adapter item, unlike Screens.rows, which leaves out headers and
                // footers.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private String rowText(int position) {
        // A null convertView makes the adapter build a new row for that position; only its content
        // text is read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.content)).getText().toString();
    }

    /** The history shows 李青's message; the reply typed with an emoji is sent and shown under it. */
    @Test
    public void replyWithEmojiIsSentAndShown() throws Exception {
        assertEquals("在吗？", rowText(0));
        EditText input = (EditText) chat.findViewById(R.id.send_message);
        input.setText("在的");
        chat.findViewById(R.id.chat_smile).performClick();
        // Idles the main looper for 200 ms of clock time, running what falls due, before the
        // panel's visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View emoji = chat.findViewById(R.id.emoji_view);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        // The grid is taken as the emoji view's first child.
        GridView grid = (GridView) ((ViewGroup) emoji).getChildAt(0);
        grid.performItemClick(null, 0, 0);
        // The first grid item's emoji is appended after the typed text as a surrogate pair.
        assertEquals("在的\uD83D\uDE00", input.getText().toString());

        // The send action on the editor sends the message; the typed text is not cleared by the
        // test itself.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        rows(2);
        assertEquals("在的\uD83D\uDE00", rowText(1));
        // The input is emptied once the reply is sent.
        assertEquals("", input.getText().toString());
    }

    /** A message sent from the image screen, which covers the chat while it is sent, is added to the chat. */
    @Test
    public void messageSentFromTheImageScreenShowsInTheChat() throws Exception {
        ((EditText) chat.findViewById(R.id.send_message)).setText("图来了");
        chat.findViewById(R.id.chat_plus).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), open.getComponent().getClassName());
        // The chat is paused and stopped as it would be while the image screen covers it.
        controller.pause().stop();

        final UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, open).setup().get();
        composer.findViewById(R.id.right_text).performClick();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });
        // After the composer has finished, the chat is brought back and waits for the second row.
        controller.restart().resume();
        rows(2);
        assertEquals("图来了", rowText(1));
    }

    /** Manage, then clear: once the server has cleared it, the conversation shows empty. */
    @Test
    public void clearEmptiesTheConversation() throws Exception {
        // right_text on the chat opens the manage dialog, taken as the latest dialog.
        chat.findViewById(R.id.right_text).performClick();
        Dialog manage = ShadowDialog.getLatestDialog();
        manage.findViewById(R.id.btn_clear).performClick();
        // Zero rows means the cleared conversation was reloaded empty.
        rows(0);
    }

    /** The first load shows the latest ten messages; pulling down adds the older ones above them. */
    @Test
    public void olderMessagesLoadAboveOnPullDown() throws Exception {
        // User 2 sends ten more messages, so the conversation holds eleven, with 在吗？ the oldest.
        Users.signIn("13800000002");
        for (int i = 1; i <= 10; i++) {
            Users said = new Users();
            MessageLogic.Instance().sendMessage(Users.context(), Users.http(), said, "1", "第" + i + "条", null);
            said.await();
        }
        Users.signIn("13800000001");
        Intent intent = new Intent(Users.context(), ConversationsActivity_.class)
                .putExtra("recipient_id", "2").putExtra("title", "李青");
        // A new chat is built because the one from setUp loaded its history before these ten were
        // sent.
        chat = Robolectric.buildActivity(ConversationsActivity_.class, intent).setup().get();
        list = (ListView) chat.findViewById(R.id.listview);
        // The first load shows the latest ten of the eleven messages, so 在吗？ is left out and 第1条
        // heads the list.
        rows(10);
        assertEquals("第1条", rowText(0));

        // What the frame calls once a pull is released (a synthetic drag does not reach its threshold here).
        chat.onRefreshBegin((PtrFrameLayout) chat.findViewById(R.id.rotate_header_grid_view_frame));
        // After the load, 在吗？ is added at position 0, and 第10条 moves from index 9 to index 10.
        rows(11);
        assertEquals("在吗？", rowText(0));
        assertEquals("第10条", rowText(10));
    }
}
