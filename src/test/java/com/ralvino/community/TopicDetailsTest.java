package com.ralvino.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

@RunWith(RobolectricTestRunner.class)
public class TopicDetailsTest {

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
    public void aCommentSentInlineShowsUnderThePostAndItsWriterDeletesIt() throws Exception {
        Intent intent = TopicDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .productId("101").postId("301").get();
        final TopicDetailsActivity_ activity = Robolectric.buildActivity(TopicDetailsActivity_.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Flow.listText(list).contains("第一批样机已完成测试");
            }
        });

        Flow.sendAndWaitFor(activity, list, "期待发货");

        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(adapter.getCount() - 1 - list.getFooterViewsCount(), null, list);
        row.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Flow.listText(list).contains("期待发货");
            }
        });
    }
}
