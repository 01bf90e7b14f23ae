/*
 * Lets the user write a ticket text, with optional emoji and photos, and submit it through
 * ServeLogic.createTicket. uploadPicture refuses empty text, shows the upload tip and starts the
 * inherited image upload. sendContent hides the tip and posts the form from getParams to the
 * endpoint in url. smileClick and contentClick keep the emoji panel and the soft keyboard from
 * showing together. On success it broadcasts two refresh events, clears the upload cache folder
 * and closes the hosting activity.
 */
package com.ralvino.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.config.Constants;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.fragment.base.BaseUploadFragment;
import com.ralvino.utils.FileUtils;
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

@EFragment(R.layout.base_upload_layout)
public class sendTicketFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {

    /**
     * Returned by getUploadImageType as the image type for uploads from this screen.
     */
    public static final String UPLOAD_IMG_TYPE = "ticket_photo";

    @FragmentArg
    String project_id;

    @FragmentArg
    String url;

    /**
     * Sent as the "url" form field, unlike url, which is the endpoint the ticket is posted to.
     */
    @FragmentArg
    String u;

    @FragmentArg
    String order_id;

    @FragmentArg
    String ticket_id;

    @FragmentArg
    String content;

    @FragmentArg
    String service_type;

    @FragmentArg
    String tag;


    @ViewById(R.id.grid_view)
    NoScrollGridView mGridView;

    @ViewById(R.id.emoji_view)
    EmojiView mEmojiView;

    @ViewById(R.id.content)
    EditText mEditTextSend;

    @ViewById(R.id.chat_smile)
    CheckableImageButton mImageViewSmile;

    @ViewById(R.id.layout_upload_tip)
    RelativeLayout mLayoutUploadTip;

    @ViewById(R.id.upload_tip)
    TextView mTextViewTip;

    @AfterViews
    void init() {
        initView();
    }

    private void initView() {
        // Prefills the text box with content, or leaves it empty when no content argument was
        // given.
        mEditTextSend.setText(TextUtils.isEmpty(content) ? "" : content);
        mGridView.setAdapter(adapter);
    }

    public void uploadPicture() {
        // Text is required before anything is uploaded; an empty box only shows a toast.
        if (TextUtils.isEmpty(mEditTextSend.getText())) {
            showToast("请输入内容");
        } else {
            mLayoutUploadTip.setVisibility(View.VISIBLE);
            uploadImage();
        }
    }

    private RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("project_id", project_id);
        params.add("tag", tag);
        params.add("content", mEditTextSend.getText().toString());
        params.add("service_type", service_type);
        params.add("photos", getPictureIds());
        params.add("ticket_id", ticket_id);
        params.add("url", u);
        return params;
    }

    @Click(R.id.content)
    void contentClick() {
        // Tapping the text box closes the emoji panel and unchecks its button, so the panel and
        // keyboard are not both open.
        mEmojiView.setVisibility(View.GONE);
        mImageViewSmile.setChecked(false);
    }

    @ItemClick(R.id.grid_view)
    void selectPhotoClick(final int position) {
        // The last grid cell opens the picker unless the grid holds 10 cells; other cells open the
        // photo viewer at that position. With 3 photos the count is 4, so tapping position 3 opens
        // the picker and tapping 0 to 2 opens the viewer.
        if (position == (adapter.getCount() - 1)
                && adapter.getCount() != 10) {
            InputMethodUtils.hide(mEditTextSend);
            // The 100 ms delay lets the keyboard start closing before the picker opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectImage();
                }
            }, 100);
        } else if (position != 9) {
            BrowseImageActivity_.intent(this).position(position).imageList(toBase()).start();
        }
    }

    @Click(R.id.chat_smile)
    void smileClick() {
        mImageViewSmile.toggle();
        if (mImageViewSmile.isChecked()) {
            InputMethodUtils.hide(mEditTextSend);
            // Showing the panel 100 ms later lets the keyboard hide first, so the two do not
            // overlap on screen.
            mEditTextSend.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            mEmojiView.setVisibility(View.GONE);
            // The field takes focus first so the keyboard opens for it.
            mEditTextSend.requestFocus();
            InputMethodUtils.show(mEditTextSend);
        }
    }



    @Override
    protected void sendContent() {
        // Hides the tip that uploadPicture made visible.
        mLayoutUploadTip.setVisibility(View.GONE);

        ServeLogic.Instance().createTicket(getActivity(), httpClient, this, url, getParams());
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
        showToast("发布成功");
        // Asks other screens listening on the bus to reload.
        EventBus.getDefault().post("refresh_tickets_details");
        EventBus.getDefault().post("refresh_my_order_details");
        FileUtils.deleteAllFile(Constants.UPLOAD_CACHE_PATH);

        // The fragment may already be detached when the response arrives, in which case
        // getActivity is null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void loadFinish() {
        // Closes the loading dialog once the request ends.
        dismissLoadingDialog();
    }
}
