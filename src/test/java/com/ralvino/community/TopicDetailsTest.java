/*
 * Covers a product post's detail screen, opened for product 101 and post 301. One test sends an
 * inline comment, finds the last data row by counting back from the footers, deletes it through
 * its confirmation dialog and waits for the text to vanish. The other fetches the post through
 * TopicLogic with a reply collector and appends two link items, one to the stub server's project
 * page and one to an outside site. It pushes the edited post into the fragment with
 * pullDownRefresh and checks that clicking each link starts an activity with that exact URL.
 */
package com.ralvino.community;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.TopicDetailsListModel;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.messages.Users;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.fragment.TopicDetailsFragment;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
                // Waiting for post 301's own text avoids acting on a list that is still empty.
                return Flow.listText(list).contains("第一批样机已完成测试");
            }
        });

        Flow.sendAndWaitFor(activity, list, "期待发货");

        ListAdapter adapter = list.getAdapter();
        // Last adapter index minus the footers gives the newest row; with 5 items and 1 footer,
        // index 3 is used.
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

    /** Links in a post without the app's own path (as the stand-in's pages have) open in the browser. */
    @Test
    public void postLinksWithoutTheAppsPathOpenInTheBrowser() throws Exception {
        Intent intent = TopicDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .productId("101").postId("301").get();
        TopicDetailsActivity_ activity = Robolectric.buildActivity(TopicDetailsActivity_.class, intent).setup().get();
        Users reply = new Users();
        TopicLogic.Instance().getTopicDetails(activity, Users.http(), BaseLogic.RefreshType.PULL_DOWN, reply,
                new RequestParams("page", "1"), "301");
        // The collector's awaited answer is cast to the post model so its content list can be
        // edited in place.
        TopicDetailsListModel post = (TopicDetailsListModel) reply.await().answer;
        // Built from the running server's base URL so the expected data string matches the click
        // exactly.
        String project = server.baseUrl() + "/pages/projects/102";
        // Gson's fromJson parses these single-quoted literals leniently into content items,
        // appended after the post's existing ones.
        post.getPost().getContent().add(new Gson().fromJson(
                "{type: 'link', body: '另一个项目', url: '" + project + "'}", CommentsContentModel.class));
        post.getPost().getContent().add(new Gson().fromJson(
                "{type: 'link', body: '看点评', url: 'http://example.org/reviews'}", CommentsContentModel.class));
        ((TopicDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("TopicDetailsFragment_"))
                .pullDownRefresh(post);

        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Row 0 is the post itself; clicking children 1 and 2 as the two links assumes one content
        // item comes before them.
        ViewGroup content = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.layout_content);
        content.getChildAt(1).performClick();
        // getNextStartedActivity consumes the recorded start, so the second check sees only the
        // second click's intent.
        assertEquals(project, shadowOf(activity).getNextStartedActivity().getDataString());
        content.getChildAt(2).performClick();
        assertEquals("http://example.org/reviews", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
