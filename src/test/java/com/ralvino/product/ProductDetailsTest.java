/*
 * Opens the product details screen for a project served by the StubServer and drives it through
 * the header's tag, the share dialog, the follow button and a pledge's buy button. The static
 * helpers open, list and row are also used by the other product tests. open blocks until pledge
 * rows have loaded. row builds a fresh view for a list position, so clicks on it run the adapter's
 * own listeners.
 */
package com.ralvino.product;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.ui.activity.ConfirmOrderActivity_;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;
import com.ralvino.widget.CheckableTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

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

    /**
     * Builds the activity from the generated intent builder and runs its lifecycle through resume.
     * It then polls until the adapter holds more than two rows, meaning at least one pledge has
     * arrived after the two leading rows.
     */
    public static ProductDetailsActivity_ open(String projectId) throws Exception {
        Intent intent = ProductDetailsActivity_.intent(RuntimeEnvironment.getApplication()).projectId(projectId).get();
        final ProductDetailsActivity_ activity = Robolectric.buildActivity(ProductDetailsActivity_.class, intent)
                .setup().get();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(activity).getCount() > 2;
            }
        });
        return activity;
    }

    static ListAdapter list(ProductDetailsActivity_ activity) {
        return ((ListView) activity.findViewById(R.id.listview)).getAdapter();
    }

    public static View row(ProductDetailsActivity_ activity, int position) {
        // Passing null as the recycled view makes the adapter build a new row on each call, so
        // separate calls return separate views of the same position.
        return list(activity).getView(position, null, (ListView) activity.findViewById(R.id.listview));
    }

    @Test
    public void detailsShowTheProjectOpenATagShareFollowTheOwnerAndBuyAnOpenPledge() throws Exception {
        final ProductDetailsActivity_ activity = open("101");
        // Position 1 is the project header, holding the title, the owner, the tags and the follow
        // button.
        View header = row(activity, 1);
        assertEquals("随身空气检测仪", ((TextView) header.findViewById(R.id.product_title)).getText().toString());
        assertEquals("王达人", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        // Subtracting the two non-pledge rows leaves the pledge count, which is three for project
        // 101.
        assertEquals(3, list(activity).getCount() - 2);

        ((ViewGroup) header.findViewById(R.id.layout_tag)).getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent, so later checks see only activities
        // started after this point.
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDetailsProductActivity_.class.getName(), tag.getComponent().getClassName());
        // The tag's category id is passed as a string extra.
        assertEquals("1", tag.getStringExtra("category_id"));

        activity.findViewById(R.id.share).performClick();
        // The share button opens a dialog; tapping its wx_friend entry should record WEIXIN as the
        // last share platform.
        ShadowDialog.getLatestDialog().findViewById(R.id.web_share_wx_friend).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The share is only known to be done once UMSocialService reports the platform, so
                // the test polls for it rather than asserting at once.
                return UMSocialService.getLastSharePlatform() == SHARE_MEDIA.WEIXIN;
            }
        });
        assertEquals("一颗纽扣大小的空气质量检测仪", UMSocialService.getLastShareContent().getShareContent());

        final CheckableTextView follow = (CheckableTextView) header.findViewById(R.id.follower_button);
        follow.performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.isChecked();
            }
        });
        // After a successful follow, the following ids cached by NotifyCacheManager include id 4.
        assertTrue(NotifyCacheManager.newInstance(activity).getFollowing().contains("4"));

        row(activity, 2).findViewById(R.id.to_pay).performClick();
        Flow.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so the assertion below can
                // still take it. If another start is queued ahead of it, this stays false.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && ConfirmOrderActivity_.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // The first pledge of project 101 must carry pledge id 1001 into the order screen.
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("pledgeId"));
    }
}
