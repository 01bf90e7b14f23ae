/*
 * Composes a comment or reply on a topic, with optional attached images and an emoji panel, and
 * posts it. The getter overrides hand this fragment's views and upload type to BaseUploadFragment.
 * uploadPicture checks the text, shows the upload tip and calls the base uploadImage. sendContent
 * hides that tip and sends the text, the argument ids and getPictureIds to TopicLogic, with this
 * fragment as the handler. On success the response is broadcast over EventBus and the host
 * activity is finished.
 */
package com.ralvino.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.TopicLogic;
import com.ralvino.domain.model.SendCommentsResponse;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.fragment.base.BaseUploadFragment;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 功能：发布话题·评论
 * 详细：包含发布话题评论，回复
 *
 */
@EFragment(R.layout.base_upload_layout)
public class SendTopicReplyFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {
    /**
     * Image type string returned by getUploadImageType for the base class's upload.
     */
    public static final String UPLOAD_IMG_TYPE = "post_photo";
    @ViewById(R.id.upload_tip)
    TextView mTextViewTip;
    @ViewById(R.id.layout_upload_tip)
    RelativeLayout mLayoutUploadTip;

    @ViewById(R.id.chat_smile)
    CheckableImageButton mImageViewSmile;// 表情

    @ViewById(R.id.grid_view)
    NoScrollGridView mGridView;

    @ViewById(R.id.emoji_view)
    EmojiView mEmojiView;// 表情面板

    @ViewById(R.id.content)
    EditText mEditTextSend;// 输入框

    @FragmentArg
    String comment_id;//评论的回复 id
    @FragmentArg
    String postId;//话题的 Id
    @FragmentArg
    String comment_user_id;//评论用户的 Id
    @FragmentArg
    String content;
    /**
     * When true, initView opens the image picker as soon as the views are ready.
     */
    @FragmentArg
    boolean showPickImage;

    @AfterViews
    void init() {

        initView();
    }

    private void initView() {
        mEditTextSend.setText(TextUtils.isEmpty(content)?"":content);
        mGridView.setAdapter(adapter);

        if(showPickImage){
            selectImage();
        }
    }

    public void uploadPicture() {
        // Empty input stops here with a toast, so no image upload or request starts without text.
        if (TextUtils.isEmpty(mEditTextSend.getText())) {
            showToast("请输入内容");
            return;
        }
        mLayoutUploadTip.setVisibility(View.VISIBLE);
        uploadImage();
    }

    @Click(R.id.content)
    void contentClick() {
        // Tapping the text box closes the emoji panel and unchecks the emoji button so the two
        // stay in step.
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }

    @ItemClick(R.id.grid_view)
    void selectPhotoClick(int position) {
        // The last cell opens the picker unless the adapter holds 10 cells; any other cell except
        // position 9 opens the image browser. With 3 cells, tapping 2 opens the picker and tapping
        // 0 or 1 browses; with 10 cells, tapping 9 does nothing.
        if (position == adapter.getCount() - 1 && adapter.getCount() != 10) {
            InputMethodUtils.hide(mEditTextSend);
            // The picker opens 100 ms after the soft keyboard is asked to hide, through a Handler
            // on the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectImage();
                }
            }, 100);
        } else if (position != 9) {
            BrowseImageActivity_.intent(SendTopicReplyFragment.this).position(position).imageList(toBase()).start();
        }
    }

    @Click(R.id.chat_smile)
    void smileClick() {
        // The checked state after the toggle picks the input: checked swaps the keyboard for the
        // emoji panel, unchecked hides the panel and brings the keyboard back to the text box.
        mImageViewSmile.toggle();
        if (mImageViewSmile.isChecked()) {
            InputMethodUtils.hide(mEditTextSend);
            // The panel appears 100 ms after the keyboard is asked to hide, so the two do not show
            // at once.
            mEditTextSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            mEmojiView.setVisibility(View.GONE);
            mEditTextSend.requestFocus();
            InputMethodUtils.show(mEditTextSend);
        }
    }

    @Override
    protected void sendContent() {
        //发送评论或者回复
        mLayoutUploadTip.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("post_id", postId);
        params.put("post_type", "project");
        params.put("comment_id", comment_id);
        params.put("comment_user_id", comment_user_id);
        // Picture ids as reported by the base class's getPictureIds, sent alongside the text and
        // the ids from the fragment arguments.
        params.put("post_photo_ids", getPictureIds());
        params.put("content_1", mEditTextSend.getText().toString());
        // The reply arrives in success, and loadFinish closes the loading dialog.
        TopicLogic.Instance().sendTopicComments(getActivity(), httpClient, this, params);
    }

    @Override
    protected String getUploadImageType() {
        return UPLOAD_IMG_TYPE;
    }

    @Override
    protected EmojiView getEmojiView() {
        return mEmojiView;
    }

    @Override
    protected EditText getContentEditText() {
        return mEditTextSend;
    }

    @Override
    protected TextView getTipTextView() {
        return mTextViewTip;
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // The response is cast straight to SendCommentsResponse, so this handler expects only that
        // type.
        SendCommentsResponse model = (SendCommentsResponse) responseObj;

        // Two events go out on the default bus before finishing: the string "reset_topic_input"
        // and the response model itself.
        EventBus.getDefault().post("reset_topic_input");
        EventBus.getDefault().post(model);
        // finish is skipped when the fragment is detached and getActivity returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
