/*
 * Screen for writing a review of one product: it loads any existing score and text for productId,
 * lets the user pick a star rating and add photos, and then sends the review. Sending runs in two
 * stages: the base class's uploadPicture posts each photo in turn, then onCreateTicket calls
 * createReview, whose request carries the score, the text, the comma-joined attachment ids and the
 * product id. ProductLogic reports both the load and the create through success, which tells them
 * apart by the response type, and loadFinish closes the loading dialog.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.config.Constants;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.NewReviewsModel;
import com.ralvino.ui.activity.base.BaseUploadImageActivity;
import com.ralvino.utils.FileUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_reviews_new)
public class ReviewsNewActivity extends BaseUploadImageActivity implements
		BaseUploadImageActivity.OnUploadListener,BaseLogic.DHLogicHandle {
	/**
	 * Passed to setUpload_type in init, so it is sent as the "type" field of every photo upload
	 * from this screen.
	 */
	public static final String UPLOAD_IMG_TYPE = "review_photo";
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;
	@ViewById(R.id.right_text)
	TextView mTextViewSend;
	@ViewById(R.id.grid_view)
	GridView mGridView;
	@ViewById(R.id.ticket_content)
	EditText mEditTextContent;
	@ViewById(R.id.rating_bar)
	RatingBar projectRatingBar;
	@ViewById(R.id.rating_number)
	TextView ratingNumberTxt;
	/**
	 * Read from the launching intent; used both to load the existing review and as project_id when
	 * creating one.
	 */
	@Extra
	String productId;
	private String filename;

	@AfterViews
	void init() {
		initTitle();
		initViews();
		setUpload_type(UPLOAD_IMG_TYPE);
	}

	private void initTitle() {
		mTextViewTitle.setText("撰写评论");
		mTextViewSend.setVisibility(View.VISIBLE);
		mTextViewSend.setText("发送");
	}

	private void initViews() {
		// Assigned before the first request; the review load, the photo uploads and the review
		// creation all use this client.
		httpClient = getHttpClient();
		// initBase builds the photo picker dialog, so it has to run before any grid tap;
		// MULTI_SELECTION makes picked photos go into the adapter rather than to a callback.
		initBase(MULTI_SELECTION);
		mGridView.setAdapter(adapter);
		projectRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						String notice = "打分";
						// The label comes from the rounded rating; for example, a rating of 4.0
						// shows "推荐 4分", while 0 keeps the default "打分" label and shows no score.
						switch (Math.round(rating)) {
						case 1:
							notice = "很差";
							break;
						case 2:
							notice = "较差";
							break;
						case 3:
							notice = "还行";
							break;
						case 4:
							notice = "推荐";
							break;
						case 5:
							notice = "力荐";
							break;
						}
						ratingNumberTxt.setText(notice
								+ " "
								+ (Math.round(rating) == 0 ? "" : (int) rating
										+ "分"));
					}
				});
		getReviewInfo();
	}

	private void getReviewInfo() {
		showLoadingDialog();
		ProductLogic.Instance().getNewReviewsInfo(this, httpClient,
				this, productId);
	}

	/**
	 * 加载评论信息后刷新界面
	 * 
	 * @param model
	 */
	private void refreshView(NewReviewsModel model) {
		// setRating also fires the rating listener, so the label is updated to match the loaded
		// score.
		projectRatingBar.setRating(model.getScore());
		mEditTextContent.setText(model.getContent());
	}

	/**
	 * 发送
	 */
	private void sendTicket() {
		// Only the text is required; a rating left at 0 is sent as score "0".
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			showToast("内容不能为空");
		} else {
			// 先上传图片，上传完成后再创建评论
			showLoadingDialog();
			// This activity is the listener, so onCreateTicket() runs createReview() once every
			// photo has an attachment id.
			uploadPicture(adapter.getData(), this);
		}
	}
	private void createReview(){
		showLoadingDialog();
		ProductLogic.Instance().createReviews(this,
				httpClient, this, getReviewParams());
	}

	/**
	 * 获取要传给服务器的参数
	 * 
	 * @return
	 */
	private RequestParams getReviewParams() {
		RequestParams params = new RequestParams();
		// The rating is truncated to whole stars, e.g. 3.5 is sent as "3".
		params.add("score", "" + (int) projectRatingBar.getRating());
		params.add("content", mEditTextContent.getText().toString());
		// Comma-joined attachment ids written by the uploads, e.g. "11,12", or null when no photo
		// was added.
		params.add("photos", getPictureIds());
		params.add("project_id", productId);
		return params;
	}

	@ItemClick(R.id.grid_view)
	void selectPhotoClick(int position) {
		// 点击＋ 弹出选择器
		if (position == adapter.getCount() - 1) {
			if (adapter.getCount() > 9) {
				showToast("最多只能上传9张");
			} else {
				showSelectPhotoDialog();
			}
			// 查看评论图片
		} else {
			// toBase leaves out the add tile, so the grid position points at the same photo in the
			// browsed list.
			BrowseImageActivity_.intent(this).position(position)
					.imageList(toBase()).start();
		}
	}

	@Click(R.id.right_text)
	void sendClick() {
		sendTicket();
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		// Both ProductLogic calls report here: a NewReviewsModel comes from getNewReviewsInfo, and
		// any other response is taken as the result of createReviews.
		if(responseObj instanceof NewReviewsModel){
			refreshView((NewReviewsModel)responseObj);
		}else{
			showToast("发布成功");
			// Posts this string on the default EventBus so any subscriber listening for it can
			// reload the product details.
			EventBus.getDefault().post("refresh_product_details");
			// 删除图片缓存
			FileUtils.deleteAllFile(Constants.UPLOAD_CACHE_PATH);
			// 关闭当前界面
			finish();
		}
	}

	@Override
	public void loadFinish() {
		// Closes the loading dialog opened before each ProductLogic request.
		dismissLoadingDialog();
	}

	@Override
	public void onCreateTicket() {
		// Reached from uploadPicture after the last photo upload succeeds, or at once when no
		// photo was added.
		createReview();		
	}

}
