/*
 * Drives the topic flow from start to finish against the stub server. From a product's details
 * header it opens the all-topics screen and waits for a seeded post in its list. It then opens the
 * composer from the right-hand header button, fills in and sends a new post, and waits for that
 * post to appear in the topics list that is still open. Each test starts a fresh StubServer and
 * signs in beforehand, and stops the server afterwards.
 */
package com.ralvino.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.product.Flow;
import com.ralvino.product.ProductDetailsTest;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.TopicActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Flow.signIn(RuntimeEnvironment.getApplication(), "13800000004");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void allTopicsListThePostsAndANewPostJoinsThem() throws Exception {
        ProductDetailsActivity_ details = ProductDetailsTest.open("101");
        details.findViewById(R.id.header).findViewById(R.id.all_topic).performClick();
        // getNextStartedActivity only returns the recorded intent. The topics activity is built by
        // hand from that intent below, because nothing launches it under Robolectric.
        Intent all = shadowOf(details).getNextStartedActivity();
        assertEquals(TopicActivity_.class.getName(), all.getComponent().getClassName());

        final TopicActivity_ topics = Robolectric.buildActivity(TopicActivity_.class, all).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText((ListView) topics.findViewById(R.id.listview)).contains("第一批样机已完成测试");
            }
        });

        topics.findViewById(R.id.right_text).performClick();
        Intent compose = shadowOf(topics).getNextStartedActivity();
        // The compose intent must carry type 6. A missing extra would read as the default 0 and
        // fail here.
        assertEquals(6, compose.getIntExtra("type", 0));
        final UploadImageActivity_ upload = Robolectric.buildActivity(UploadImageActivity_.class, compose).setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = upload.getSupportFragmentManager().findFragmentByTag("SendTopicFragment_");
                return f != null && f.getView() != null;
            }
        });
        ((EditText) upload.findViewById(R.id.title)).setText("第二批样机开始量产");
        ((EditText) upload.findViewById(R.id.content)).setText("下月初开始发货");
        // Sending counts as done once the upload activity is finishing. The next wait then polls
        // the earlier topics activity, which has to show the new title on its own list.
        upload.findViewById(R.id.right_text).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upload.isFinishing();
            }
        });
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText((ListView) topics.findViewById(R.id.listview)).contains("第二批样机开始量产");
            }
        });
    }
}
