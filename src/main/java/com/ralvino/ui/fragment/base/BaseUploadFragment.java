/*
 * Base for fragments that compose text with emoji and up to nine images, upload each image in
 * turn, then let the subclass send the content. selectImage opens the multi-image picker and
 * onActivityResult rebuilds the adapter from the chosen paths. uploadImage either sends at once or
 * starts a chain: each uploadSuccess stores the returned attachment id, advances uploadIndex and
 * uploads the next image. When the chain ends, sendContent runs and can read the ids through
 * getPictureIds or the images through toBase. Every loop here skips the adapter's last entry, and
 * a count of one or less means no images.
 */
package com.ralvino.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.adapter.ImageAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.domain.model.ImageModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseUploadFragment extends BaseFragment implements BaseLogic.DHUploadLogicHandle, EmojiView.EventListener {
    private final boolean SHOW_CAMERA = true;
    /**
     * Request code for the picker; onActivityResult reacts only to results carrying this code.
     */
    private static final int REQUEST_IMAGE = 2;
    private final int MAX_NUM = 9;
    private final int SELECTED_MODE = 1;
    private ArrayList<String> mSelectPath;
    protected abstract EmojiView getEmojiView();
    private EmojiView mEmojiView;
    protected abstract EditText getContentEditText();
    private EditText mEditText;
    private String uid;
    /**
     * Position in the adapter of the image being uploaded; reset to 0 when the chain completes or
     * fails.
     */
    private int uploadIndex = 0;
    protected abstract String getUploadImageType();
    private TextView mTextViewTip;
    @Bean
    public ImageAdapter adapter;
    protected abstract void sendContent();
    protected abstract TextView getTipTextView();

    @AfterViews
    public void baseinit() {
        // The views, uid and emoji listener are set up only for a logged-in user; otherwise the
        // user is sent away through toHome.
        if (isIslogin()) {
            httpClient = getHttpClicet();
            uid = AccountManager.newInstance(getActivity()).getUserId();
            mEmojiView = getEmojiView();
            mEditText = getContentEditText();
            mTextViewTip = getTipTextView();
            mEmojiView.setEventListener(this);
        } else {
            toHome(256);
        }
    }

    public void selectImage() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", SHOW_CAMERA);
        intent.putExtra("max_select_count", MAX_NUM);
        intent.putExtra("select_count_mode", SELECTED_MODE);
        // Preselects the current paths only when the adapter holds more than its last entry, that
        // is, at least one image.
        if (adapter.getCount() > 1) {
            intent.putExtra("default_list", getCurrentParhList());
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Copies path and url of every entry except the last, so an adapter of 3 entries yields 2
     * models.
     */
    protected List<BaseImageModel> toBase() {
        List<ImageModel> list = adapter.getData();
        List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
        for (int i=0; i<list.size()-1; i++) {
            BaseImageModel model = new BaseImageModel();
            model.setImage_path(list.get(i).getImage_path());
            model.setImage_url(list.get(i).getImage_url());
            newlist.add(model);
        }
        return newlist;
    }

    private ArrayList<String> getCurrentParhList() {
        ArrayList<String> pathlist = new ArrayList<String>();
        List<ImageModel> modelList = adapter.getData();
        for (int i=0; i<modelList.size()-1; i++) {
            ImageModel model = modelList.get(i);
            pathlist.add(model.getImagePath());
        }
        return pathlist;
    }

    /**
     * Hides the emoji panel and shows the loading dialog, then either sends straight away when
     * there are no images or uploads the image at uploadIndex.
     */
    protected void uploadImage() {
        mEmojiView.setVisibility(View.GONE);
        showLoadingDialog();
        if (adapter.getCount() <= 1) {
            sendContent();
        } else {
            uploadImageTask();
        }
    }

    private void uploadImageTask() {
        // Uploads the single image at uploadIndex; the outcome comes back through uploadSuccess
        // and uploadFinish on this handler.
        TaskLogic.Instance().uploadPicture(getActivity(), httpClient, this, getUploadImageType(),
                uid, adapter.getItem(uploadIndex).getImagePath());
    }

    /**
     * Joins the ids of all entries but the last with commas: ids 11 and 12 give "11,12," and then
     * "11,12"; with no images the string stays empty and null is returned.
     */
    protected String getPictureIds() {
        List<ImageModel> list = adapter.getData();
        String ids = "";
        for (int i=0; i<list.size()-1; i++) {
            ids += list.get(i).getAttachment_id() + ",";
        }
        if (ids.length() <= 1) {
            ids = null;
        } else {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                List<ImageModel> list = new ArrayList<ImageModel>();
                // The picked list replaces the adapter's contents wholesale, so deselected images
                // drop out and attachment ids stored on earlier items are lost.
                adapter.clear();
                for (String p : mSelectPath) {
                    ImageModel imageInfo = new ImageModel();
                    imageInfo.setImagePath(p);
                    list.add(imageInfo);
                }
                adapter.appendList(list);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void uploadSuccess(int statusCode, Object responseObj) {
        if (responseObj instanceof ImageModel) {
            ImageModel model = (ImageModel) responseObj;
            if (model.isSuccess()) {
                // Stores the id on the item just uploaded before uploadIndex moves on.
                adapter.getItem(uploadIndex).setAttachment_id(model.getAttachment_id());
                ++uploadIndex;
                mTextViewTip.setText("" + uploadIndex);
                LogUtils.d("已经上传第" + uploadIndex + "张图片---当前图片id" + model.getAttachment_id());
                // With 3 images the count is 4: after the third success uploadIndex is 3 and 3 <=
                // 3 holds, so the content is sent and the index reset for the next submission.
                if ((adapter.getCount() - 1) <= uploadIndex) {
                    sendContent();
                    uploadIndex = 0;
                } else {
                    uploadImageTask();
                }
            } else {
                // A failed upload resets the chain, so a retry starts again from the first image.
                uploadIndex = 0;
                dismissLoadingDialog();
                showToast(model.getErrorMsg());
            }
        }
    }

    @Override
    public void uploadFinish() {
        // Keeps the loading dialog up while uploadIndex is below the image count, so it stays
        // visible between chained uploads.
        if ((adapter.getCount() - 1) <= uploadIndex) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onBackspace() {
        // Sends a Delete key-down so the EditText removes the character before the cursor.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmojiSelected(String res) {
        // res is hex code point text: "1F600" becomes 0x1F600 and then the two chars of its
        // surrogate pair.
        String result =  String.valueOf(Character.toChars(Integer.decode("0x" + res)));
        // Appends at the end of the text rather than at the cursor; the next line then moves the
        // cursor to the end.
        mEditText.setText(mEditText.getText().append(result).toString());
        mEditText.setSelection(mEditText.getText().length());
    }
}
