/*
 * Lets the user pick image files from the media store in a three-column grid and returns their
 * paths. onCreate reads the extras and restores the selection and any pending camera entry. It
 * then checks the read permission before a background thread queries image paths, which are handed
 * to the UI thread for the adapter. Taps toggle paths in mSelected, up to mMaxCount, or in single
 * mode return one path at once. The optional first cell goes through openCamera and
 * onActivityResult, which return the new photo's path or delete the empty entry. mSelected drives
 * the adapter's check marks, the done button and the result.
 */
package com.ralvino.widget.multiselector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvino.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's media store.
 *
 * Extras: "show_camera" (boolean, a first cell that takes a photo), "max_select_count" (int,
 * default 9), "select_count_mode" (int, 0 picks one image and returns at once, 1 picks several
 * and returns on "done"), "default_list" (ArrayList of paths already chosen). The result
 * carries the chosen file paths as the string list "select_result".
 */
public class MultiImageSelectorActivity extends Activity {

    /**
     * These keys are private, so a caller has to use the same literal strings listed in the class
     * comment.
     */
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private static final String EXTRA_RESULT = "select_result";

    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    /**
     * Distinguish the camera result in onActivityResult from the permission callback.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Each cell is a square of widthPixels / COLUMNS; on a 1080-pixel-wide screen that is 360
     * pixels.
     */
    private static final int COLUMNS = 3;

    private boolean mShowCamera;
    private int mMaxCount;
    private int mMode;
    /**
     * Kept in tap order, which is also the order of the returned paths.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * Only changed on the UI thread, where the adapter reads it.
     */
    private final List<String> mImages = new ArrayList<String>();

    private TextView mDoneButton;
    private ImageAdapter mAdapter;
    private int mItemSize;
    /**
     * The media store entry the camera is writing into; non-null only while a capture is pending.
     * It is kept in the saved state in case the activity is recreated meanwhile.
     */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiselector_activity);

        Intent intent = getIntent();
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // The caller's preselection only applies to multi mode; single mode always starts empty.
        if (mMode == MODE_MULTI && defaults != null) {
            mSelected.addAll(defaults);
        }
        // A saved selection replaces the caller's defaults, so the user's toggles survive
        // recreation.
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
            ArrayList<String> saved = savedInstanceState.getStringArrayList("selected");
            if (saved != null) {
                mSelected.clear();
                mSelected.addAll(saved);
            }
        }

        mItemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

        findViewById(R.id.multiselector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mDoneButton = (TextView) findViewById(R.id.multiselector_done);
        mDoneButton.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also disabled while nothing is chosen, so this is a second guard.
                if (!mSelected.isEmpty()) {
                    finishWithResult();
                }
            }
        });
        updateDoneButton();

        GridView gridView = (GridView) findViewById(R.id.multiselector_grid);
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, image positions are shifted by one, which getItem
                // undoes.
                if (mShowCamera && position == 0) {
                    openCamera();
                } else {
                    onImageClick(mAdapter.getItem(position));
                }
            }
        });

        // API 33 and above need READ_MEDIA_IMAGES; older versions use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // The grid stays empty, apart from the camera cell, until onRequestPermissionsResult
            // grants the permission.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putStringArrayList("selected", new ArrayList<String>(mSelected));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // grantResults can be empty when the request is interrupted, which is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the paths of all JPEG and PNG images, newest first, off the main thread.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Paths collect in a local list, and only the UI thread copies them into mImages.
                final List<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA},
                            MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(dataColumn);
                            if (path != null) {
                                paths.add(path);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // A failed query still falls through to the UI update, posting whatever paths
                    // were read, possibly none.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImages.clear();
                        mImages.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void onImageClick(String path) {
        if (mMode == MODE_SINGLE) {
            mSelected.clear();
            mSelected.add(path);
            finishWithResult();
            return;
        }
        // The limit is only checked when adding, so a full selection can still be reduced.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            // With mMaxCount 9 and nine chosen, a tenth tap shows this toast and changes nothing.
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateDoneButton();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        if (mMode != MODE_MULTI) {
            return;
        }
        mDoneButton.setEnabled(!mSelected.isEmpty());
        // The label shows the count against the limit, so three of nine gives "(3/9)" appended.
        mDoneButton.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    /**
     * The camera writes into a new media store entry, whose file path is returned when the photo
     * is taken.
     */
    private void openCamera() {
        // The photo is added to the selection on return, so in multi mode a full selection blocks
        // the camera too.
        if (mMode == MODE_MULTI && mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each entry its own display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // insert can either throw or return null; both end in the same toast below.
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            mCameraUri = null;
        }
        if (mCameraUri == null) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // With EXTRA_OUTPUT the camera writes to this entry, so onActivityResult reads the path
        // from the entry, not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, or a result with no pending entry, are ignored.
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) {
            return;
        }
        Uri uri = mCameraUri;
        // Cleared before use so a second result cannot act on the same entry.
        mCameraUri = null;
        String path = resultCode == RESULT_OK ? pathOf(uri) : null;
        // File.length() is 0 for a missing file as well as an empty one, so both count as nothing
        // taken.
        if (path != null && new File(path).length() > 0) {
            // Single mode returns just the photo; multi mode returns the earlier picks with the
            // photo last.
            if (mMode == MODE_SINGLE) {
                mSelected.clear();
            }
            mSelected.add(path);
            finishWithResult();
        } else {
            // Nothing was taken: the empty entry is removed again.
            getContentResolver().delete(uri, null, null);
        }
    }

    private String pathOf(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An entry with no row yields null, which the caller treats like a cancelled capture.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Copied into a fresh list so the result does not share mSelected.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        @Override
        public int getCount() {
            // With 20 images and the camera cell shown, the count is 21.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // With the camera cell, position 1 maps to mImages index 0; position 0 is never passed
            // here.
            return mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the recycler from handing a camera cell to an image position, or
            // the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                // A recycled camera view already carries its text and size, so it is returned
                // unchanged.
                if (convertView == null) {
                    TextView camera = new TextView(MultiImageSelectorActivity.this);
                    camera.setText("拍摄照片");
                    camera.setTextColor(Color.WHITE);
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xFF444444);
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
                    convertView = camera;
                }
                return convertView;
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.multiselector_item, parent, false);
                // Fixed height mItemSize and full column width keep the cells square.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
            }
            String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.multiselector_image);
            // Decoding at the cell's pixel size with centerCrop fills the square without loading
            // full-size bitmaps.
            Picasso.with(MultiImageSelectorActivity.this).load(new File(path))
                    .resize(mItemSize, mItemSize).centerCrop().into(image);
            // Recomputed on every bind, so notifyDataSetChanged after a toggle refreshes the mask
            // and check.
            boolean selected = mSelected.contains(path);
            convertView.findViewById(R.id.multiselector_mask).setVisibility(selected ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.multiselector_check).setVisibility(selected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
