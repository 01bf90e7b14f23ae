/*
 * Opens product 101 as the first account, shares it to WeChat friend and Sina through the share
 * sheet and checks each recorded content. It then polls the user's profile on the stub server
 * until the score reads 304, which shows the shares were reported. share also checks that the
 * sheet is showing before the tap and dismissed after it.
 */
package com.ralvino.share;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.ui.activity.ProductDetailsActivity_;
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

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sharing a product: each platform gets the product's content and the share is reported. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Started before and stopped after each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void productSharedToWeChatAndSinaIsReported() throws Exception {
        // signIn returns the user's id, which the profile lookup at the end uses.
        final String uid = Steps.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity_.class).putExtra("projectId", "101");
        final ProductDetailsActivity_ product = Robolectric.buildActivity(ProductDetailsActivity_.class, intent).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter list = ((ListView) product.findViewById(R.id.listview)).getAdapter();
                return list != null && list.getCount() > 2;
            }
        });

        share(product, R.id.web_share_wx_friend);
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.getLastSharePlatform());
        BaseShareContent wechat = (BaseShareContent) UMSocialService.getLastShareContent();
        assertEquals("随身空气检测仪", wechat.getTitle());
        // The WeChat link must have no query string.
        assertFalse(wechat.getTargetUrl().contains("?"));

        share(product, R.id.web_share_wb_sina);
        assertEquals(SHARE_MEDIA.SINA, UMSocialService.getLastSharePlatform());
        // Sina gets a single text: the title, a space, then the link.
        assertTrue(UMSocialService.getLastShareContent().getShareContent().startsWith("随身空气检测仪 http"));

        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // Polls the profile's raw JSON for the score as a quoted string, so the wait ends
                // only when that exact text appears.
                return Steps.get(server.baseUrl() + "/api/v4/users/" + uid).contains("\"score\":\"304\"");
            }
        });
    }

    private static void share(ProductDetailsActivity_ product, int platform) throws Exception {
        product.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet must be on screen before a platform is tapped.
        assertTrue(sheet.isShowing());
        sheet.findViewById(platform).performClick();
        // Tapping a platform must close the sheet at once.
        assertFalse(sheet.isShowing());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }
}
