/*
 * Runs the multi-image picker against a fake media store registered under MediaStore's authority.
 * The Media provider keeps inserted rows in memory, newest first, and answers a query by copying
 * the requested columns of each row whose MIME type is among the selection arguments. addImage
 * inserts a path and MIME type through the application's ContentResolver, so it only reaches Media
 * after setupContentProvider has registered it. One test checks the grid size, the done label and
 * the returned paths. The other checks that a pick is kept when the activity is recreated.
 */
package com.ralvino.upload;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.me.Steps;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker lists the device's JPEG and PNG images and returns the ones picked, also after the
 * screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** The device's media store: rows inserted through the ContentResolver, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Each row is the ContentValues passed to insert; index 0 is always the latest insert.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at the front makes queries list newest first: after first, second and
            // clip.gif the rows are gif, second, first.
            rows.add(0, values);
            // The id is the row count after the insert, so inserts get 1, 2, 3 in turn; delete
            // never removes rows, so ids stay distinct.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The caller must name its columns: each column is looked up by name in the stored
            // values, and a name never inserted comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // Only the selection arguments are used, matched against the row's MIME type; the
                // selection text and sort order are ignored. With JPEG and PNG as arguments, the
                // gif row is skipped. Null arguments return every row.
                if (args == null || Arrays.asList(args).contains(row.getAsString(MediaStore.Images.Media.MIME_TYPE))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * These tests need only insert and query; the remaining operations report nothing done.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void addImage(String path, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void picksTwoOfTheDevicesImages() throws Exception {
        // A new provider instance is registered in each test, so rows from one test do not appear
        // in the other.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Grants the permission for reading images, so the picker's query of the media store is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String first = Steps.jpeg("first.jpg");
        String second = Steps.jpeg("second.jpg");
        addImage(first, "image/jpeg");
        addImage(second, "image/jpeg");
        addImage("/sdcard/clip.gif", "image/gif");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("max_select_count", 9).putExtra("select_count_mode", 1);
        final MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.multiselector_grid);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 3 cells: the camera cell (show_camera is true) plus the two JPEGs; the GIF is
                // filtered out. Loading may finish after setup, hence the wait.
                return grid.getAdapter().getCount() == 3;
            }
        });

        // Position 0 is the camera, and rows come newest first, so position 1 is second.jpg and
        // position 2 is first.jpg.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        TextView done = (TextView) picker.findViewById(R.id.multiselector_done);
        // The label counts picked images over max_select_count: 2 of 9.
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // second then first, the order in which they were tapped and in which the grid shows them.
        assertEquals(Arrays.asList(second, first), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void picksSurviveTheScreenBeingRecreated() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String photo = Steps.jpeg("photo.jpg");
        addImage(photo, "image/jpeg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("max_select_count", 9).putExtra("select_count_mode", 1);
        ActivityController<MultiImageSelectorActivity> controller = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        final GridView grid = (GridView) controller.get().findViewById(R.id.multiselector_grid);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The camera cell plus the single photo.
                return grid.getAdapter().getCount() == 2;
            }
        });
        grid.performItemClick(null, 1, 1);

        // recreate destroys the activity and builds a new one from its saved state; the label
        // still reading 1/9 shows the pick was carried over.
        MultiImageSelectorActivity picker = controller.recreate().get();
        TextView done = (TextView) picker.findViewById(R.id.multiselector_done);
        assertEquals("完成(1/9)", done.getText().toString());
        done.performClick();
        assertEquals(Arrays.asList(photo), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
