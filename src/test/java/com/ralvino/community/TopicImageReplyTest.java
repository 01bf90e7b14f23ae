/*
 * Checks a reply with a picked image on post 301. The url entries in the post's raw JSON are
 * counted first, via Steps.get on the stub server. The plus button's captured intent builds the
 * composer, which then asks for the image picker for result. The test answers that request itself
 * with one generated JPEG path, checks the grid and sends the reply text. After the composer
 * finishes it rereads the post, expecting the text and exactly one more url entry.
 */
package com.ralvino.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's "+" opens the reply composer (type 2) on the picker; the picked image is uploaded, then the reply sent. */
@RunWith(RobolectricTestRunner.class)
public class TopicImageReplyTest {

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
    public void aReplyWithAPickedImageIsUploadedAndSentToThePost() throws Exception {
        Intent intent = TopicDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .productId("101").postId("301").get();
        TopicDetailsActivity_ details = Robolectric.buildActivity(TopicDetailsActivity_.class, intent).setup().get();
        final ListView list = (ListView) details.findViewById(R.id.listview);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(list).contains("第一批样机已完成测试");
            }
        });
        // Splitting on the url key gives one more piece than there are matches, for example 3 urls
        // give 4 pieces, so comparing piece counts still measures added urls.
        int imagesBefore = Steps.get(server.baseUrl() + "/api/v4/posts/301").split("\"url\"").length;
        details.findViewById(R.id.chat_plus).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("type", 0));

        final UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, open).setup().get();
        // The composer requests the picker on its own after setup, maybe not at once, so the test
        // polls for the pending request.
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(composer).peekNextStartedActivityForResult() != null;
            }
        });
        Intent pick = shadowOf(composer).peekNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(Steps.jpeg("reply.jpg"));
        // Returns the picked path under select_result, as the picker would, without running the
        // picker.
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // One picked image gives a count of 2, so the grid holds one cell beyond the images.
        assertEquals(2, ((GridView) composer.findViewById(R.id.grid_view)).getAdapter().getCount());

        ((EditText) composer.findViewById(R.id.content)).setText("收到样机了，附图");
        composer.findViewById(R.id.right_text).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });
        String post = Steps.get(server.baseUrl() + "/api/v4/posts/301");
        assertTrue(post, post.contains("收到样机了，附图"));
        // The raw post is the failure message, so a mismatch shows what the server returned.
        assertEquals(post, imagesBefore + 1, post.split("\"url\"").length);
    }
}
