/*
 * Composes a private message with optional photos and sends it to the recipient given by the
 * recipient_id argument. init fills in the draft text and may open the picker at once.
 * uploadPicture rejects empty text, shows the upload tip and starts the inherited image upload.
 * sendContent hides the tip and hands the recipient, text and getPictureIds() to MessageLogic,
 * with this fragment as the callback. success reacts only to a ConversationsItemModel: it forwards
 * that item's message on the EventBus and closes the activity. loadFinish dismisses the loading
 * dialog.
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
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.ConversationsItemModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.fragment.base.BaseUploadFragment;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.base_upload_layout)
public class SendMsgFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {
  /**
   * Returned by getUploadImageType as the category for photos attached to a message.
   */
  public static final String UPLOAD_IMG_TYPE = "message_photo";
  @ViewById(R.id.layout_upload_tip)
  RelativeLayout mLayoutUploadTip;
  @ViewById(R.id.upload_tip)
  TextView mTextViewTip;
  @ViewById(R.id.content)
  EditText mEditTextSend;
  @ViewById(R.id.grid_view)
  NoScrollGridView mGridView;
  @ViewById(R.id.emoji_view)
  EmojiView mEmojiView;
  @ViewById(R.id.chat_smile)
  CheckableImageButton mImageViewSmile;

  /**
   * Passed unchanged to MessageLogic.sendMessage; nothing in this fragment checks that it is set.
   */
  @FragmentArg
  String recipient_id;
  @FragmentArg
  String content;
  @FragmentArg
  boolean showPickImage;


  @AfterViews
  void init() {
    initView();

  }


  private void initView() {
    // A null or empty draft argument leaves the field blank.
    mEditTextSend.setText(TextUtils.isEmpty(content) ? "" : content);
    mGridView.setAdapter(adapter);
    if (showPickImage) {
      selectImage();
    }
  }


  public void uploadPicture() {
    // Photos alone are not enough; a message needs some text before any upload starts.
    if (TextUtils.isEmpty(mEditTextSend.getText())) {
      //当评论文字为空时，不能发表
      showToast("请输入内容");
    } else {
      mLayoutUploadTip.setVisibility(View.VISIBLE);
      uploadImage();
    }
  }

  /**
   * Tapping the root closes the emoji panel and clears the smile button's checked state together.
   */
  @Click(R.id.layout_root)
  void contentClick() {
    mEmojiView.setVisibility(View.GONE);
    mImageViewSmile.setChecked(false);
  }

  @ItemClick(R.id.grid_view)
  void selectPhotoClick(int position) {
    // The last cell is the add cell unless the adapter holds 10 items. For example, with 3 items
    // position 2 opens the picker and positions 0 and 1 are browsed; with 10 items, position 9 is
    // neither picked nor browsed.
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
    // The branch reads the state after toggling, so a checked button means the emoji panel is
    // being opened.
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
      // Closing the emoji panel returns the user to typing, with focus and keyboard restored.
      InputMethodUtils.show(mEditTextSend);
    }
  }

  @Override
  protected void sendContent() {
    mLayoutUploadTip.setVisibility(View.GONE);
    // The text is read from the field again here, so edits made while photos were uploading are
    // included.
    MessageLogic.Instance().sendMessage(getActivity(), httpClient, this, recipient_id,
        mEditTextSend.getText().toString(), getPictureIds());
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
    // Any other result type is ignored: no toast, no event, and the screen stays open.
    if (obj instanceof ConversationsItemModel) {
      ConversationsItemModel item = (ConversationsItemModel) obj;
      // Listeners of EVENT_MESSAGE_ADD_ITEM receive the new message wrapped in an
      // EventObjectModel.
      EventBus.getDefault().post(new EventObjectModel(EventManager.EVENT_MESSAGE_ADD_ITEM, item.getMessage()));
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  @Override
  public void loadFinish() {
    dismissLoadingDialog();
  }

}
