/*
 * Creates a topic with a title, body text and photos under the product given by product_id. init
 * fills in the body and binds the photo grid; unlike the other upload screens, it never opens the
 * picker on its own. uploadPicture checks only the body, shows the upload tip and starts the
 * inherited upload. sendContent then hides the tip and posts the title, body, photo ids and
 * product id through ServeLogic. success broadcasts a topic-list refresh and closes the activity,
 * and loadFinish dismisses the loading dialog.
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
import com.ralvino.domain.ServeLogic;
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

@EFragment(R.layout.fragment_send_topic)
public class SendTopicFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {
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
  @ViewById(R.id.title)
  EditText mEditTextTitle;


  @FragmentArg
  String product_id;
  @FragmentArg
  String content;

  /**
   * Returned by getUploadImageType as the category for photos attached to a topic.
   */
  public static final String UPLOAD_IMG_TYPE = "post_photo";


  @AfterViews
  void init() {
      initView();
  }

  private void initView() {
    // A null or empty content argument leaves the body blank.
    mEditTextSend.setText(TextUtils.isEmpty(content) ? "" : content);
    mGridView.setAdapter(adapter);
  }

  public void uploadPicture() {
    // Only the body is checked; an empty title is sent as an empty string.
    if (TextUtils.isEmpty(mEditTextSend.getText())) {
      showToast("请输入内容");
    } else {
      mLayoutUploadTip.setVisibility(View.VISIBLE);
      uploadImage();
    }
  }

  private RequestParams getParams() {
    RequestParams params = new RequestParams();
    // The field names differ from the other screens: the body goes as content_1 and the photo ids
    // as post_photo_ids.
    params.add("title", mEditTextTitle.getText().toString());
    params.add("content_1", mEditTextSend.getText().toString());
    params.add("post_photo_ids", getPictureIds());
    params.add("project_id", product_id);
    return params;
  }

  /**
   * A tap on either the root or the scroll view closes the emoji panel and unchecks the smile
   * button.
   */
  @Click({R.id.layout_root, R.id.mScrollView})
  void contentClick() {
    mEmojiView.setVisibility(View.GONE);
    mImageViewSmile.setChecked(false);
  }

  @ItemClick(R.id.grid_view)
  void selectPhotoClick(int position) {
    // The last cell is the add cell unless the adapter holds 10 items. For example, with 5 items
    // position 4 opens the picker and positions 0 to 3 are browsed; with 10 items, position 9 does
    // nothing.
    if (position == adapter.getCount() - 1 && adapter.getCount() != 10) {
      InputMethodUtils.hide(mEditTextSend);
      // The 100 ms delay lets the keyboard hide request take effect before the picker opens.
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
    // The branch reads the state after toggling: checked opens the emoji panel, unchecked returns
    // to the keyboard.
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
    ServeLogic.Instance().createTopic(getActivity(), httpClient, this, getParams());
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
    // The refresh event is posted before the attachment check, so the topic list reloads even when
    // this fragment is already detached; only the toast and finish need the activity.
    EventBus.getDefault().post("event_refresh_topic_list");
    if (getActivity() == null) {
      return;
    }
    showToast("发布成功");
    getActivity().finish();
  }

  @Override
  public void loadFinish() {
    dismissLoadingDialog();
  }
}
