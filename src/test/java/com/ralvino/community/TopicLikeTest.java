/*
 * Likes post 301 from its share dialog and checks the count. After the post's text loads, the
 * header's right text opens a dialog whose second button shows a label in the form like-word,
 * space, count. The count is parsed and the button clicked. The test then waits until the label
 * shows the count plus one, which appears only after the stub server replies.
 */
package com.ralvino.community;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.TopicDetailsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopicLikeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theShareDialogsLikeButtonLikesThePostAndShowsTheNewCount() throws Exception {
        Intent intent = TopicDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .productId("101").postId("301").get();
        TopicDetailsActivity_ activity = Robolectric.buildActivity(TopicDetailsActivity_.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(list).contains("第一批样机已完成测试");
            }
        });

        activity.findViewById(R.id.right_text).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The dialog is expected to be showing right after the click, so no wait is used.
        assertTrue(share.isShowing());
        final TextView like = (TextView) share.findViewById(R.id.button2);
        final String before = like.getText().toString();
        assertTrue(before, before.startsWith("赞 "));
        // Drops the two-character prefix and parses the rest; a label of 赞 7 gives 7, so the wait
        // expects 赞 8.
        final int count = Integer.parseInt(before.substring(2).trim());
        like.performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality, so a label that stays the same or jumps by more than one keeps
                // the wait going.
                return like.getText().toString().equals("赞 " + (count + 1));
            }
        });
    }
}
