/*
 * Signs in, opens the settings screen (MyOperationActivity_ with type 8) and walks three of its
 * rows in order: feedback, version check and clear cache. Feedback starts UploadImageActivity_
 * with type 3; the test builds that screen, submits text and waits for it to finish with a success
 * toast. Version check is observed through a progress bar that shows at once and hides by the time
 * the newest-version label becomes visible. Clearing the cache goes through a MaterialDialog,
 * whose positive button must be pressed before the entry written earlier is gone.
 */
package com.ralvino.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.network.ACache;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Account settings: feedback opens the ticket composer that sends it; version check; clear cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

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
    public void feedbackIsSentVersionIsCheckedAndCacheCleared() throws Exception {
        Steps.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", 8);
        final MyOperationActivity_ settings = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();

        settings.findViewById(R.id.feedback_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UploadImageActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        final UploadImageActivity_ feedback = Robolectric.buildActivity(UploadImageActivity_.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("扫码付款失败");
        feedback.findViewById(R.id.right_text).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        // The toast is read only after the composer is finishing, so it is the one raised by the
        // submit reply.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The label starts out hidden, so the later wait shows that the check itself made it
        // visible.
        assertEquals(View.GONE, settings.findViewById(R.id.newst_version).getVisibility());
        settings.findViewById(R.id.checkversion_layout).performClick();
        // This is checked right after the click, before the stub server has replied.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.progressBar).getVisibility());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.newst_version).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, settings.findViewById(R.id.progressBar).getVisibility());

        // An entry is written first so that clearing has something observable to remove.
        ACache.get(settings).put("1000004", "{}");
        settings.findViewById(R.id.clearcache_layout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The entry is already gone right after confirming, but the toast shows up later, which is
        // why the wait below is needed.
        assertNull(ACache.get(settings).getAsString("1000004"));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "缓存已清除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
