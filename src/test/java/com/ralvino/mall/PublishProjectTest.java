/*
 * Taps the main screen's left toolbar icon under Robolectric, with a stub server started before
 * the test and stopped after it. It then builds the web view activity from the intent that the
 * click produced. The test checks three things: the class of the started component, the URL the
 * WebView last loaded, and the title in the middle of the toolbar.
 */
package com.ralvino.mall;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.activity.WebViewActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Publish a project": the mall tab's left toolbar icon opens the web page for a new project. */
@RunWith(RobolectricTestRunner.class)
public class PublishProjectTest {

    /**
     * Stub backend that is started fresh before each test and stopped after it.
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
    public void leftIconOpensTheNewProjectPage() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.left_icon).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // here and passed back into buildActivity, which gives the web screen exactly those
        // extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), next.getComponent().getClassName());

        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, next).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        // The URL is matched by substring because its host comes from the stub server; the loaded
        // URL doubles as the failure message.
        assertTrue(loaded, loaded.contains("/projects/new?screen=mobile_client"));
        assertEquals("发布项目", ((TextView) web.findViewById(R.id.mid_title)).getText().toString());
    }
}
