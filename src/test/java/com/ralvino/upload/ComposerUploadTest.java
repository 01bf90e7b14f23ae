/*
 * Drives the moment composer end to end against a stub server started before and stopped after
 * each test. The test signs in, opens the composer and taps the grid's last cell to start the
 * multi-image picker. It then answers that picker with two JPEG paths and taps the first image to
 * open the image browser. Finally it types the text and sends, waits for the activity to finish,
 * and reads the user's feed from the server to find the text and two photo URLs.
 */
package com.ralvino.upload;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.ui.activity.BrowseImageActivity_;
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

/** The moment composer: pick images, preview one, send: each is uploaded, then the moment is posted. */
@RunWith(RobolectricTestRunner.class)
public class ComposerUploadTest {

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
    public void pickedImagesAreUploadedThenTheMomentIsPosted() throws Exception {
        final String uid = Steps.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadImageActivity_.class)
                .putExtra("type", 5).putExtra("title", "发表动态");
        final UploadImageActivity_ composer = Robolectric.buildActivity(UploadImageActivity_.class, intent).setup().get();
        final GridView grid = (GridView) composer.findViewById(R.id.grid_view);

        // The last cell is the add cell: after two picks the count is 3, two images plus this
        // cell.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The picker's intent need not be recorded by the time performItemClick returns, so the
        // test waits until the shadow holds an activity started for a result.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(composer).peekNextStartedActivityForResult() != null;
            }
        });
        Intent pick = shadowOf(composer).peekNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The composer lets up to 9 images be picked for one moment.
        assertEquals(9, pick.getIntExtra("max_select_count", 0));

        ArrayList<String> picked = new ArrayList<String>();
        picked.add(Steps.jpeg("a.jpg"));
        picked.add(Steps.jpeg("b.jpg"));
        // Answers the picker as it answers itself, with the chosen paths under "select_result",
        // delivered for the same request intent.
        shadowOf(composer).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        assertEquals(BrowseImageActivity_.class.getName(), shadowOf(composer).getNextStartedActivity().getComponent().getClassName());

        ((EditText) composer.findViewById(R.id.content)).setText("新桌子做好了");
        // The composer finishing is taken as the end of the uploads and the post, so the feed is
        // only read after it.
        composer.findViewById(R.id.right_text).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return composer.isFinishing();
            }
        });
        String feeds = Steps.get(server.baseUrl() + "/api/v4/users/" + uid + "/feeds");
        assertTrue(feeds, feeds.contains("新桌子做好了"));
        // Splitting on "photo_url" gives one more piece than there are matches: two photos give 3
        // pieces, and 3 - 1 = 2.
        assertEquals(feeds, 2, feeds.split("photo_url").length - 1);
    }
}
