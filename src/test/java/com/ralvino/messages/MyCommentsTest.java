package com.ralvino.messages;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.TopicLogic;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.TopicDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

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
        Users.signIn("13800000002");
        RequestParams comment = new RequestParams();
        comment.add("post_id", "301");
        comment.add("post_type", "project");
        comment.add("content_1", "样机什么时候发？");
        Users sent = new Users();
        TopicLogic.Instance().sendTopicComments(Users.context(), Users.http(), sent, comment);
        sent.await();
        Users.signIn("13800000004");

        final MyCommentsActivity_ comments = Robolectric.buildActivity(MyCommentsActivity_.class,
                new Intent(Users.context(), MyCommentsActivity_.class)).setup().get();
        final ListView[] list = new ListView[1];
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = Users.listOf(comments, "1");
                return list[0] != null && list[0].getAdapter() != null && rows(list[0]).getCount() == 1;
            }
        });
        View row = rows(list[0]).getView(0, null, list[0]);
        assertEquals("李青", ((TextView) row.findViewById(R.id.post_user)).getText().toString());
        assertEquals("样机什么时候发？", ((TextView) row.findViewById(R.id.content)).getText().toString());

        row.findViewById(R.id.from).performClick();
        Intent next = shadowOf(comments).getNextStartedActivity();
        assertEquals(TopicDetailsActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("postId"));

        row.findViewById(R.id.reply).performClick();
        EditText input = (EditText) comments.findViewById(R.id.send_message);
        input.setText("下个月发");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Users.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("发送成功");
            }
        });
    }

    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
