/*
 * Opens product 101 as the first account and shares it to WeChat Moments and QQ through the share
 * sheet. It then drives DoShare directly with a hand-built ShareContentModel for QZone and SMS.
 * After each share the test reads the platform and content that UMSocialService recorded last, so
 * the steps must run in this order. The model's image URL has a query string that the asserted
 * QZone and SMS image URLs lack, so the shared content must carry the URL without it.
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
import com.ralvino.umenglib.wxapi.domain.DoShare;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;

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

/** Moments and QQ from the share sheet, QZone and SMS through DoShare: each gets its platform's content. */
@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {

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
    public void momentsQqQzoneAndSmsEachGetTheirContent() throws Exception {
        Steps.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity_.class).putExtra("projectId", "101");
        final ProductDetailsActivity_ product = Robolectric.buildActivity(ProductDetailsActivity_.class, intent).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The product counts as loaded once the list adapter exists and has more than two
                // rows.
                ListAdapter list = ((ListView) product.findViewById(R.id.listview)).getAdapter();
                return list != null && list.getCount() > 2;
            }
        });

        share(product, R.id.web_share_wx_circle);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMSocialService.getLastSharePlatform());
        // Casting to the platform's own content class makes a wrong content type fail here.
        CircleShareContent circle = (CircleShareContent) UMSocialService.getLastShareContent();
        assertEquals("随身空气检测仪", circle.getTitle());
        assertEquals("一颗纽扣大小的空气质量检测仪", circle.getShareContent());
        assertTrue(circle.getShareImage().getImageUrl().endsWith("/files/seed/p101.png"));

        share(product, R.id.web_share_wb_tencent);
        assertEquals(SHARE_MEDIA.QQ, UMSocialService.getLastSharePlatform());
        QQShareContent qq = (QQShareContent) UMSocialService.getLastShareContent();
        assertEquals("随身空气检测仪", qq.getTitle());
        // QQ must share the same target link as Moments.
        assertEquals(circle.getTargetUrl(), qq.getTargetUrl());
        assertTrue(qq.getShareImage().getImageUrl().endsWith("/files/seed/p101.png"));

        // No screen offers QZone or SMS; DoShare builds them from the same model.
        final boolean[] completed = new boolean[1];
        // completed is a one-element array so the anonymous callback can set it, because an inner
        // class can only capture final locals. Of the callback methods, only shareComplete records
        // anything.
        DoShare doShare = new DoShare();
        doShare.init(product, new DoShare.ShareCallBack() {
            public void shareComplete() { completed[0] = true; }
            public void shareError() { }
            public void shareStart() { }
            public void shareFinish() { }
        });
        ShareContentModel model = new ShareContentModel();
        model.setContentUrl("http://127.0.0.1/pages/projects/101");
        model.setName("随身空气检测仪");
        model.setSammary("一颗纽扣大小的空气质量检测仪");
        // The query on this URL is expected to be gone in the shared image URL asserted below.
        model.setImageUrl("http://127.0.0.1/files/seed/p101.png?w=200");

        // setMedia picks the platform DoShare builds content for, and post waits for that same
        // platform.
        model.setMedia(SHARE_MEDIA.QZONE);
        BaseShareContent qzone = (BaseShareContent) post(doShare, product, model, SHARE_MEDIA.QZONE);
        assertTrue(qzone instanceof QZoneShareContent);
        assertEquals("随身空气检测仪", qzone.getTitle());
        assertEquals("http://127.0.0.1/pages/projects/101", qzone.getTargetUrl());
        assertEquals("http://127.0.0.1/files/seed/p101.png", qzone.getShareImage().getImageUrl());
        // shareComplete has run by the time the QZone share is recorded.
        assertTrue(completed[0]);

        model.setMedia(SHARE_MEDIA.SMS);
        // post already returns SimpleShareContent, so SMS needs no cast, only a type check.
        SimpleShareContent sms = post(doShare, product, model, SHARE_MEDIA.SMS);
        assertTrue(sms instanceof SmsShareContent);
        assertEquals("一颗纽扣大小的空气质量检测仪", sms.getShareContent());
        assertEquals("http://127.0.0.1/files/seed/p101.png", sms.getShareImage().getImageUrl());
    }

    /**
     * Calls postShare, waits until UMSocialService's last platform equals the one given, then
     * returns the content recorded with it.
     */
    private static SimpleShareContent post(DoShare doShare, ProductDetailsActivity_ product, ShareContentModel model,
            final SHARE_MEDIA platform) throws Exception {
        doShare.postShare(product, model);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UMSocialService.getLastSharePlatform() == platform;
            }
        });
        return UMSocialService.getLastShareContent();
    }

    /**
     * Opens the share sheet and taps the given platform button. The wait's condition is true at
     * once, so the asserts that follow rely on the click itself having recorded the share.
     */
    private static void share(ProductDetailsActivity_ product, int platform) throws Exception {
        product.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(platform).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }
}
