/*
 * Exercises the review composer with a gallery photo against a stub server started before and
 * stopped after each test. MediaPickerTest.Media serves as the media store, so inserting a real
 * JPEG yields a content URI. The test taps the grid's add cell, chooses the gallery entry in the
 * dialog that appears, answers the ACTION_PICK intent with that URI, enters the review text and
 * sends. Once the activity finishes, it fetches the product's reviews with photos and expects the
 * text among them.
 */
package com.ralvino.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.ui.activity.ReviewsNewActivity_;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older review composer: a gallery photo is uploaded through v3 attachments, then the review is posted. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPhotoUploadTest {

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
    public void galleryPhotoIsUploadedAndTheReviewPosted() throws Exception {
        Steps.signIn("13800000001");
        Robolectric.setupContentProvider(MediaPickerTest.Media.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, Steps.jpeg("review.jpg"));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Media appends the row count to the URI, so this first insert yields id 1.
        Uri photo = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsNewActivity_.class).putExtra("productId", "102");
        final ReviewsNewActivity_ review = Robolectric.buildActivity(ReviewsNewActivity_.class, intent).setup().get();
        GridView grid = (GridView) review.findViewById(R.id.grid_view);
        // With no photo yet the adapter holds only the add cell; after one photo it holds 2.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The chooser opened by the tap is the most recently shown dialog.
        Dialog choose = ShadowDialog.getLatestDialog();
        click(choose.getWindow().getDecorView(), "从相册选择");
        Intent gallery = shadowOf(review).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The photo's content URI comes back as the result data, and the composer resolves it
        // through the fake store.
        shadowOf(review).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) review.findViewById(R.id.ticket_content)).setText("做工很细");
        review.findViewById(R.id.right_text).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return review.isFinishing();
            }
        });
        String withPhotos = Steps.get(server.baseUrl() + "/api/v4/projects/102/reviews?attribute=photos");
        assertTrue(withPhotos, withPhotos.contains("做工很细"));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the label. It returns true as soon
     * as a matching view's performClick returns true. A match whose click returns false does not
     * stop the search, so later matches still get tried. If no click succeeds, the result is
     * false.
     */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
