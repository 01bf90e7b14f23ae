/*
 * Composes and posts a moment made of text plus picked photos. The views and the content and
 * showPickImage arguments are injected by AndroidAnnotations, and init fills in the draft text and
 * may open the photo picker straight away. uploadPicture rejects empty text, shows the upload tip
 * and starts the inherited image upload. sendContent hides the tip and posts the text with
 * getPictureIds() through ProductLogic, with this fragment as the callback. success shows a toast,
 * broadcasts a refresh event, clears the upload cache and closes the activity, and loadFinish
 * dismisses the loading dialog.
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
import com.ralvino.domain.ProductLogic;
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
public class SendMomentFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {

  /**
   * Returned by getUploadImageType as the category for photos uploaded from this screen.
   */
  public static final String UPLOAD_IMG_TYPE = "feed_photo";
  @ViewById(R.id.layout_upload_tip)
  RelativeLayout mLayoutUploadTip;
  @ViewById(R.id.content)
  EditText mEditTextSend;
  @ViewById(R.id.grid_view)
  NoScrollGridView mGridView;
  @ViewById(R.id.emoji_view)
  EmojiView mEmojiView;
  @ViewById(R.id.upload_tip)
  TextView mTextViewTip;
  @ViewById(R.id.chat_smile)
  CheckableImageButton mImageViewSmile;
  @FragmentArg
  String content;
  @FragmentArg
  boolean showPickImage;


  @AfterViews
  void init() {
    initView();
  }

  private void initView() {
    // Fills in the passed draft text; a null or empty argument leaves the field blank.
    mEditTextSend.setText(TextUtils.isEmpty(content) ? "" : content);
    mGridView.setAdapter(adapter);
    // When showPickImage is set, the photo picker opens as soon as the views are ready.
    if (showPickImage) {
      selectImage();
    }
  }

  public void uploadPicture() {
    if (TextUtils.isEmpty(mEditTextSend.getText())) {
      //当评论文字为空时，不能发表
      showToast("请输入内容");
    } else {
      mLayoutUploadTip.setVisibility(View.VISIBLE);
      uploadImage();
    }
  }

  private RequestParams getParams() {
    RequestParams params = new RequestParams();
    params.add("content", mEditTextSend.getText().toString());
    // getPictureIds() is read at call time, so the ids reflect whatever the inherited upload state
    // holds when sendContent runs.
    params.add("photos", getPictureIds());
    return params;
  }

  /**
   * Tapping the root closes the emoji panel and unchecks the smile button, so the two stay in
   * step.
   */
  @Click(R.id.layout_root)
  void contentClick() {
    mEmojiView.setVisibility(View.GONE);
    mImageViewSmile.setChecked(false);
  }

  @ItemClick(R.id.grid_view)
  void selectPhotoClick(int position) {
    // The last cell acts as the add-photo cell unless the adapter holds 10 items. For example,
    // with 4 items position 3 opens the picker and positions 0 to 2 open the browser; with 10
    // items, position 9 does nothing.
    if (position == adapter.getCount() - 1 && adapter.getCount() != 10) {
      InputMethodUtils.hide(mEditTextSend);
      // The picker opens 100 ms after the keyboard hide request, so the keyboard is gone before
      // the picker appears.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          selectImage();
        }
      }, 100);
    } else if(position != 9){
      BrowseImageActivity_.intent(this).position(position).imageList(toBase()).start();
    }
  }

  @Click(R.id.chat_smile)
  void smileClick() {
    // The branch reads the state after toggling. Checked hides the keyboard and shows emoji after
    // the same 100 ms delay; unchecked hides emoji, refocuses the text and reopens the keyboard,
    // so the two panels swap rather than overlap.
    mImageViewSmile.toggle();
    if (mImageViewSmile.isChecked()) {
      InputMethodUtils.hide(mEditTextSend);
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
    // Hides the tip that uploadPicture showed before the upload started.
    mLayoutUploadTip.setVisibility(View.GONE);
    ProductLogic.Instance().createMoment(getActivity(), httpClient, this, getParams());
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
  public void success(int operationId, Object obj) {
    showToast("发布成功");
    EventBus.getDefault().post("event_refresh_moment");
    // Photos staged in the upload cache are no longer needed once the moment is posted, so the
    // whole directory is cleared.
    FileUtils.deleteAllFile(Constants.UPLOAD_CACHE_PATH);
    // The callback can arrive after the fragment is detached, when getActivity() returns null.
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void loadFinish() {
    dismissLoadingDialog();
  }
}
