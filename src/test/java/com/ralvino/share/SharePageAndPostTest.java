/*
 * Opens a user's home page and a post from the stub server, waits until their data shows, then
 * shares each one to WeChat friend through the share sheet. UMSocialService records the last
 * platform and content passed to a share, so each test checks the title, text, link and image that
 * the page built. The second account is signed in before every test.
 */
package com.ralvino.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.product.Flow;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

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

/** The share sheet on a user's page and on a post shares what each page builds. */
@RunWith(RobolectricTestRunner.class)
public class SharePageAndPostTest {

    /**
     * Started before and stopped after each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Steps.signIn("13800000002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aUsersPageSharesTheirNameIntroAndAvatar() throws Exception {
        // The generated intent builder puts uid "4" into the intent as an extra.
        Intent intent = UserHomePageActivity_.intent(RuntimeEnvironment.getApplication()).uid("4").get();
        final UserHomePageActivity_ page = Robolectric.buildActivity(UserHomePageActivity_.class, intent).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                // Flow.collect gathers the page's text into b. Waiting for the name makes the
                // share content get built from loaded data.
                Flow.collect(page.getWindow().getDecorView(), b);
                return b.toString().contains("王达人");
            }
        });

        BaseShareContent content = shareToWeChat(page);
        assertEquals("王达人的个人主页", content.getTitle());
        assertEquals("硬件创业老兵", content.getShareContent());
        // Only the ends of URLs are checked, since the host comes from the running server.
        assertTrue(content.getTargetUrl().endsWith("/4"));
        assertTrue(content.getShareImage().getImageUrl().endsWith("/files/seed/avatar4.png"));
    }

    @Test
    public void aPostSharesItsTitleLinkAndProject() throws Exception {
        Intent intent = TopicDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .productId("101").postId("301").get();
        TopicDetailsActivity_ post = Robolectric.buildActivity(TopicDetailsActivity_.class, intent).setup().get();
        final ListView list = (ListView) post.findViewById(R.id.listview);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The post's title showing in the list marks the post as loaded.
                return Flow.listText(list).contains("第一批样机已完成测试");
            }
        });

        BaseShareContent content = shareToWeChat(post);
        assertEquals("第一批样机已完成测试", content.getTitle());
        assertTrue(content.getTargetUrl().endsWith("/pages/posts/301"));
        assertEquals("随身空气检测仪", content.getShareContent());
        assertTrue(content.getShareImage().getImageUrl().endsWith("/files/seed/p101.png"));
    }

    /**
     * Taps right_text to open the share sheet, picks WeChat friend and waits until UMSocialService
     * reports WEIXIN as the last platform. It then returns the content recorded with that share;
     * the cast requires it to be a BaseShareContent.
     */
    private static BaseShareContent shareToWeChat(Activity activity) throws Exception {
        activity.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.web_share_wx_friend).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UMSocialService.getLastSharePlatform() == SHARE_MEDIA.WEIXIN;
            }
        });
        return (BaseShareContent) UMSocialService.getLastShareContent();
    }
}
