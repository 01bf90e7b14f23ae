/*
 * Tests the comments screen's received list, against a stub server started and stopped around each
 * test. receivedOneComment has one seed account comment on a post and leaves the post's owner
 * signed in. It then builds MyCommentsActivity_ and polls until the pager page whose type argument
 * is "1" shows exactly one row. Both tests start from that state. One clicks the row's parts and
 * sends a reply through the input's send action. The other deletes the comment through TopicLogic,
 * starts the fragment's refresh by hand and waits for the list to empty.
 */
package com.ralvino.messages;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.fragment.CommentsFragment_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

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
     * 李青 comments on 王达人's post; 王达人 finds it under 收到的, its row opens the post and its
     * reply button sends him an answer.
     */
    @Test
    public void receivedCommentIsListedOpensItsPostAndTakesAReply() throws Exception {
        final MyCommentsActivity_ comments = receivedOneComment();
        // receivedOneComment has already waited for this page's view, so listOf returns the list
        // here, not null.
        ListView list = Users.listOf(comments, "1");
        View row = rows(list).getView(0, null, list);
        assertEquals("李青", ((TextView) row.findViewById(R.id.post_user)).getText().toString());
        assertEquals("样机什么时候发？", ((TextView) row.findViewById(R.id.content)).getText().toString());

        // The row's source area starts the post details for the post that was commented on.
        row.findViewById(R.id.from).performClick();
        // Read once, without polling, so the click must have started the activity by the time
        // performClick returns.
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(TopicDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("postId"));

        // The reply button readies the screen's send_message input. onEditorAction with
        // IME_ACTION_SEND then fires its editor listener as the keyboard's send key would.
        row.findViewById(R.id.reply).performClick();
        EditText input = (EditText) comments.findViewById(R.id.send_message);
        input.setText("下个月发");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success toast is the only sign the test checks that the reply reached the
                // server.
                return ShadowToast.showedToast("发送成功");
            }
        });
    }

    /** Once its post's owner has deleted the comment, 收到的 is empty after a pull-down. */
    @Test
    public void aCommentDeletedSinceIsGoneAfterAPullDown() throws Exception {
        MyCommentsActivity_ comments = receivedOneComment();
        final ListView list = Users.listOf(comments, "1");
        Users deleted = new Users();
        // Uses the id of the listed model, so exactly the comment on screen is deleted.
        TopicLogic.Instance().deleteComments(Users.context(), Users.http(), deleted, "301",
                ((CommentsModel) rows(list).getItem(0)).getId());
        // Waits for the server to delete it first; a refresh started earlier could still return
        // the comment.
        deleted.await();

        // The pager can hold several CommentsFragment_ pages, and only the received one, type "1",
        // is refreshed.
        for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment_ && "1".equals(f.getArguments().getString("type"))) {
                // What the frame calls once a pull is released.
                ((CommentsFragment_) f).onRefreshBegin((PtrFrameLayout) f.getView().findViewById(R.id.rotate_header_grid_view_frame));
            }
        }
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 0;
            }
        });
    }

    /** 李青 comments on 王达人's post; 王达人 opens his comments, and 收到的 lists that one comment. */
    private static MyCommentsActivity_ receivedOneComment() throws Exception {
        Users.commentOnTheExpertsPost();

        final MyCommentsActivity_ comments = Robolectric.buildActivity(MyCommentsActivity_.class,
                new Intent(Users.context(), MyCommentsActivity_.class)).setup().get();
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = Users.listOf(comments, "1");
                // Requires exactly one row, not at least one, so a duplicated entry fails the wait
                // instead of passing.
                return list != null && list.getAdapter() != null && rows(list).getCount() == 1;
            }
        });
        return comments;
    }

    /**
     * Assumes a header or footer is present; without one, the cast fails.
     */
    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
