/*
 * Lets a logged-in user score a product on three rating bars, write a review and attach photos,
 * starting from their earlier review. init runs only after login. It moves focus to a helper view,
 * binds the photo grid and installs a resize listener that collapses the emoji panel when the
 * layout shrinks. It then requests the review history, whose NewReviewsModel answer fills in the
 * bars and text through success. uploadPicture requires text and all three scores before showing
 * the upload tip and starting the inherited upload. sendContent then posts the scores, text, photo
 * ids and product id through ProductLogic. Any other success result is treated as a finished post.
 */
package com.ralvino.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.config.Constants;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.NewReviewsModel;
import com.ralvino.lib.emoji.EmojiView;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.fragment.base.BaseUploadFragment;
import com.ralvino.utils.FileUtils;
import com.ralvino.utils.InputMethodUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.NoScrollGridView;
import com.ralvino.widget.ResizeLayout;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reviews_upload_layout)
public class SendReviewsFragment extends BaseUploadFragment implements BaseLogic.DHLogicHandle {
  @ViewById(R.id.layout_upload_tip)
  RelativeLayout mLayoutUploadTip;
  @ViewById(R.id.content)
  EditText mEditTextSend;
  @ViewById(R.id.grid_view)
  NoScrollGridView mGridView;
  @ViewById(R.id.layout_root)
  ResizeLayout mLayoutRoot;
  @ViewById(R.id.focus)
  TextView mTextViewFocus;
  @ViewById(R.id.scroll_view)
  ScrollView mScrollView;
  @ViewById(R.id.emoji_view)
  EmojiView mEmojiView;
  @ViewById(R.id.upload_tip)
  TextView mTextViewTip;
  @ViewById(R.id.chat_smile)
  CheckableImageButton mImageViewSmile;

  @ViewById(R.id.rating_bar)
  RatingBar projectRatingBar;
  @ViewById(R.id.rating_bar_l2)
  RatingBar projectRatingBar2;
  @ViewById(R.id.rating_bar_l3)
  RatingBar projectRatingBar3;
  public static final String UPLOAD_IMG_TYPE = "review_photo";
  /**
   * -1 means no height has been recorded yet; the first resize callback stores the root height,
   * which then serves as the baseline.
   */
  private int rootLayoutHeight = -1;
  @FragmentArg
  String productId;
  @FragmentArg
  String content;


  @AfterViews
  void init() {
    // When not logged in, nothing is set up: no draft text, no grid adapter, no resize listener
    // and no history request.
    if (isIslogin())
      initView();
  }

  private void initView() {
    // Focus goes to the helper view first, so the text field does not take it on entry.
    mTextViewFocus.requestFocus();
    mEditTextSend.setText(TextUtils.isEmpty(content) ? "" : content);
    mGridView.setAdapter(adapter);
    mLayoutRoot.setOnResizeListener(new ResizeLayout.OnResizeListener() {
      @Override
      public void OnResize(int w, int h, int oldw, int oldh) {
        if (rootLayoutHeight == -1) {
          rootLayoutHeight = h;
        }
        LogUtils.d(w + ":" + h + ":" + oldw + ":" + oldh);
        // layout shrank noticeably: the soft keyboard was opened
        if (rootLayoutHeight > h + 200) {
          // Posted to the view's queue, so the panel change runs after the current resize callback
          // returns.
          mEmojiView.post(new Runnable() {
            @Override
            public void run() {
              mEmojiView.setVisibility(View.GONE);
              mImageViewSmile.setChecked(false);
              // Scrolls to the bottom so the text field stays in view above the shrunken layout.
              mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
              mEditTextSend.requestFocus();
            }
          });
        }
      }
    });
    getReviewHistory();
  }

  private void getReviewHistory() {
    // The dialog is closed by loadFinish when the request completes.
    showLoadingDialog();
    // The reply arrives in success as a NewReviewsModel and overwrites the bars and text,
    // including any content argument set earlier.
    ProductLogic.Instance().getNewReviewsInfo(getActivity(), httpClient, this, productId);
  }

  public void uploadPicture() {
    if (TextUtils.isEmpty(mEditTextSend.getText())) {
      //当评论文字为空时，不能发表
      showToast("请输入内容");
    } else if (projectRatingBar.getRating() == 0 || projectRatingBar2.getRating() == 0 ||
      projectRatingBar3.getRating() == 0) {
      showToast("请打分");
    } else {
      mLayoutUploadTip.setVisibility(View.VISIBLE);
      uploadImage();
    }
  }

  private void refreshView(NewReviewsModel reviewsModel) {
    projectRatingBar.setRating(reviewsModel.getScore_1());
    projectRatingBar2.setRating(reviewsModel.getScore_2());
    projectRatingBar3.setRating(reviewsModel.getScore_3());
    // Replaces the field text, so the earlier review becomes the starting draft.
    mEditTextSend.setText(reviewsModel.getContent());
  }

  private RequestParams getParams() {
    RequestParams params = new RequestParams();
    // The cast drops any fraction, so a rating of 3.5 is sent as "3".
    params.add("score_1", "" + (int) projectRatingBar.getRating());
    params.add("score_2", "" + (int) projectRatingBar2.getRating());
    params.add("score_3", "" + (int) projectRatingBar3.getRating());
    params.add("content", mEditTextSend.getText().toString());
    params.add("photos", getPictureIds());
    params.add("project_id", productId);
    return params;
  }


  @ItemClick(R.id.grid_view)
  void selectPhotoClick(int position) {
    // The last cell is the add cell unless the adapter holds 10 items. For example, with 2 items
    // position 1 opens the picker and position 0 is browsed; with 10 items, position 9 does
    // nothing.
    if (position == adapter.getCount() - 1 && adapter.getCount() != 10) {
      InputMethodUtils.hide(mEditTextSend);
      // The picker opens 100 ms after the keyboard hide request, so the two do not appear
      // together.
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
    // The branch reads the state after toggling, so checked means the emoji panel is being opened.
    mImageViewSmile.toggle();
    if (mImageViewSmile.isChecked()) {
      InputMethodUtils.hide(mEditTextSend);
      mEditTextSend.postDelayed(new Runnable() {
        @Override
        public void run() {
          mEmojiView.setVisibility(View.VISIBLE);
          // Scrolls to the bottom once the panel is visible, since the panel sits in the scrolling
          // content.
          mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
      }, 100);
    } else {
      mEmojiView.setVisibility(View.GONE);
      // Closing the panel returns focus and the keyboard to the text field.
      mEditTextSend.requestFocus();
      InputMethodUtils.show(mEditTextSend);
    }
  }


  @Override
  protected void sendContent() {
    // Hides the tip that uploadPicture showed before the upload started.
    mLayoutUploadTip.setVisibility(View.GONE);
    ProductLogic.Instance().createReviews(getActivity(), httpClient, this
      , getParams());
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
    // The history reply and the post reply share this callback, and the result type tells them
    // apart.
    if (obj instanceof NewReviewsModel) {
      NewReviewsModel reviewsModel = (NewReviewsModel) obj;
      refreshView(reviewsModel);
    } else {
      showToast("发布成功");
      // Two refresh events are posted so that both the product details and the review list reload.
      EventBus.getDefault().post("refresh_product_details");
      EventBus.getDefault().post("refresh_product_reviews");
      // Staged photos are discarded once the review is posted.
      FileUtils.deleteAllFile(Constants.UPLOAD_CACHE_PATH);
      // getActivity() is null if the fragment was detached before the reply arrived.
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
  }

  @Override
  public void loadFinish() {
    // Also closes the dialog opened by getReviewHistory.
    dismissLoadingDialog();
  }
}
