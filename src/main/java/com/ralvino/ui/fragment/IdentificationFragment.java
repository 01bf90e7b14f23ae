/*
 * Collects identity-verification details (real name, gender, ID card number, mobile, QQ, chosen
 * tags and three ID photos) and submits them. On start, init derives the flags from status,
 * prefills the form, and loads the earlier submission when there is one; that data comes back
 * through success as an IdentificationUserModel and fills the form through refreshHistory. Tapping
 * submit runs post, which validates the form and then uploads the photos one at a time through
 * TaskLogic. Each uploadSuccess stores the returned attachment id and moves uploadIndex on, and
 * after the third photo sendContent posts the form fields. The final success stores the new
 * status, broadcasts refresh events and closes the activity.
 */
package com.ralvino.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.CheckedTagsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.TaskLogic;
import com.ralvino.domain.model.CheckedTagsModel;
import com.ralvino.domain.model.IdentificationResultModel;
import com.ralvino.domain.model.IdentificationUserModel;
import com.ralvino.domain.model.ImageModel;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.IdentificationModel;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.ValidUtils;
import com.ralvino.widget.CheckableImageButton;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_identification)
public class IdentificationFragment extends UserBaseFragment implements BaseLogic.DHLogicHandle,
		BaseLogic.DHUploadLogicHandle {
	/**
	 * Sent as the user id with every photo upload in uploadImageTask.
	 */
	@FragmentArg
	String uid;
	/**
	 * Compared as a plain string in initView; when the argument is not passed, all three status
	 * flags stay false and the form starts empty and editable.
	 */
	@FragmentArg
	String status;// 不传:第一次审核,200:已审核过一次但未成功,300:正在审核,400:审核通过
	@ViewById(R.id.layout_root)
	ScrollView mScrollView;
	@ViewById(R.id.layout_float)
	View mLayoutFloat;
	@ViewById(R.id.real_name)
	EditText mEditTextRealName;
	@ViewById(R.id.male)
	CheckableImageButton mBtnMale;
	@ViewById(R.id.female)
	CheckableImageButton mBtnFemale;
	@Bean
	CheckedTagsAdapter adapter;
	@ViewById(R.id.tags)
	GridView mGridViewTags;
	@ViewById(R.id.id_card_numbers)
	EditText mEditTextIdCardNumber;
	@ViewById(R.id.mobile_number)
	EditText mEditTextIdMobileNumber;
	@ViewById(R.id.qq_number)
	EditText mEditTextIdQQNumber;
	@ViewById(R.id.layout_male)
	LinearLayout mLayoutMale;
	@ViewById(R.id.layout_female)
	LinearLayout mLayoutFemale;

	@ViewById(R.id.preview_img_1)
	TextView mTextViewPreview1;
	@ViewById(R.id.preview_img_2)
	TextView mTextViewPreview2;
	@ViewById(R.id.preview_img_3)
	TextView mTextViewPreview3;
	@ViewById(R.id.image_card_float_1)
	RelativeLayout mLayoutFloat1;
	@ViewById(R.id.image_card_float_2)
	RelativeLayout mLayoutFloat2;
	@ViewById(R.id.image_card_float_3)
	RelativeLayout mLayoutFloat3;
	@ViewById(R.id.img_card_1)
	ImageView mImageViewCard1;
	@ViewById(R.id.img_card_2)
	ImageView mImageViewCard2;
	@ViewById(R.id.img_card_3)
	ImageView mImageViewCard3;
	/**
	 * Upload type sent with each of the three photos.
	 */
	private static final String IMAGE_TYPE = "user_idcard";
	/**
	 * Request codes tell onActivityResult which photo slot the picked image fills.
	 */
	private static final int REQUEST_IMAGE_1 = 16;
	private static final int REQUEST_IMAGE_2 = 32;
	private static final int REQUEST_IMAGE_3 = 48;
	/**
	 * Path list from the most recent image-picker result.
	 */
	private ArrayList<String> path;
	/**
	 * The three arrays share slot indexes 0..2 (front, back and hand-held photo, going by the
	 * toasts in post); this one holds local file paths chosen in the picker.
	 */
	private String[] upload_img_path = { "", "", "" };
	/**
	 * Server URLs restored from an earlier submission, used for previews.
	 */
	private String[] upload_img_url = { "", "", "" };
	/**
	 * Attachment ids returned by each successful upload, written at the slot given by uploadIndex.
	 */
	private String[] upload_img_id = { "", "", "" };
	/**
	 * Next slot to upload; it counts up through 0..2 during a submit and is reset to 0 after the
	 * third upload or on a failed one.
	 */
	private int uploadIndex = 0;
	private boolean isHistory;
	private boolean isProgress;// 正在审核中
	private boolean isPassed;// 通过后不允许再修改

	@AfterViews
	void init() {
		// The client must be set before getHistory, which uses it for the request.
		httpClient = getHttpClicet();
		initView();
		getHistory();
	}

	void initView() {
		isProgress = TextUtils.equals(status, "300");
		isPassed = TextUtils.equals(status, "400");
		// Status "200" only loads history, while "300" and "400" also lock the form.
		isHistory = TextUtils.equals(status, "200") || isPassed || isProgress;
		// The float layout covers the form, so taps reach floatLayoutClick instead of the inputs.
		if (isPassed || isProgress) {
			// 审核中或已通过,不允许修改
			mLayoutFloat.setVisibility(View.VISIBLE);
		}
		AccountManager manager = AccountManager.newInstance(getActivity());
		String defMobile = manager.getUserMobile();
		// Prefilled from the account, and refreshHistory overwrites it when history loads.
		mEditTextIdMobileNumber.setText(defMobile);
		checkedMale();
		mGridViewTags.setAdapter(adapter);
		adapter.reloadList(getTags());
	}

	private void getHistory() {
		if (isHistory) {
			// 非第一次审核,获取审核资料
			MyLogic.Instance().getIdentificationData(getActivity(), httpClient,
					this);
		}
	}

	/**
	 * Fills the form from a previous submission; the tag names are joined with a leading comma, so
	 * ["a","b"] becomes ",a,b" for adapter.checkedHistory.
	 */
	private void refreshHistory(IdentificationModel model) {
		String h_tag_str = "";
		mEditTextRealName.setText(model.getName());
		mEditTextIdCardNumber.setText(model.getId_card());
		mEditTextIdMobileNumber.setText(model.getMobile());
		mEditTextIdQQNumber.setText(model.getQq());
		// "1" is male, matching the gender value sent in getParams()
		if (TextUtils.equals(model.getGender(), "1")) {
			checkedMale();
		} else {
			checkedFemale();
		}
		List<String> h_tags = model.getTags_collection();
		for (String s : h_tags) {
			h_tag_str += "," + s;
		}
		adapter.checkedHistory(h_tag_str);

		// Restored photos set only the URL slot, so previews show the server image while
		// upload_img_path stays empty.
		if (!TextUtils.isEmpty(model.getId_card_1())) {
			upload_img_url[0] = model.getId_card_1();
			pickedImage(0);
			ImageLoader.getInstance().displayImage(model.getId_card_1(),
					mImageViewCard1, ImageOptionsUtils.getBrowseImageOption());
		}
		if (!TextUtils.isEmpty(model.getId_card_2())) {
			upload_img_url[1] = model.getId_card_2();
			pickedImage(1);
			ImageLoader.getInstance().displayImage(model.getId_card_2(),
					mImageViewCard2, ImageOptionsUtils.getBrowseImageOption());
		}
		if (!TextUtils.isEmpty(model.getId_card_3())) {
			upload_img_url[2] = model.getId_card_3();
			pickedImage(2);
			ImageLoader.getInstance().displayImage(model.getId_card_3(),
					mImageViewCard3, ImageOptionsUtils.getBrowseImageOption());
		}

	}

	/**
	 * The slot number is sent 1-based as a string: i = 0 sends "1".
	 */
	private void uploadImageTask(int i) {
		LogUtils.d("uid:" + uid + "--upload_img_path[i]" + upload_img_path[i]);
		TaskLogic.Instance().uploadPicture(getActivity(), httpClient, this,
				IMAGE_TYPE, uid, upload_img_path[i], "" + (i + 1));
	}

	/**
	 * Gender is "1" when the male button is checked and "0" otherwise, matching the check in
	 * refreshHistory.
	 */
	public RequestParams getParams() {
		RequestParams params = new RequestParams();
		String tags = getTagStr();
		LogUtils.d("tags:" + tags);
		params.put("tags_collection", tags);
		params.put("name", mEditTextRealName.getText().toString().trim());
		params.put("gender", mBtnMale.isChecked() ? "1" : "0");
		params.put("id_card", mEditTextIdCardNumber.getText().toString().trim());
		params.put("mobile", mEditTextIdMobileNumber.getText().toString()
				.trim());
		params.put("qq", mEditTextIdQQNumber.getText().toString().trim());
		return params;
	}

	private void sendContent() {

		MyLogic.Instance().postIdentificationData(getActivity(), httpClient,
				this, getParams());

	}

	/**
	 * Hides the keyboard first and opens the picker 100 ms later on the current thread's looper.
	 */
	private void pickImage(final int request_img_code) {
		hideSoftInput();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				openSelectImage(request_img_code);
			}
		}, 100);
	}

	/**
	 * The picker is set up for a single image with the camera offered, so the result list holds
	 * one path.
	 */
	public void openSelectImage(int request_img_code) {
		Intent intent = new Intent(getActivity(),
				MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", true);
		// max select image amount
		intent.putExtra("max_select_count", 1);
		// select mode
		intent.putExtra("select_count_mode", 0);

		startActivityForResult(intent, request_img_code);
	}

	private void checkedMale() {
		mBtnMale.setChecked(true);
		mBtnFemale.setChecked(false);
	}

	private void checkedFemale() {
		mBtnMale.setChecked(false);
		mBtnFemale.setChecked(true);
	}

	/**
	 * Any exception is caught and printed, including a NullPointerException when no view has focus
	 * and getCurrentFocus returns null.
	 */
	private void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one unchecked tag for each comma-separated account tag; an empty tag string still
	 * gives one tag with an empty name.
	 */
	private List<CheckedTagsModel> getTags() {
		List<CheckedTagsModel> list = new ArrayList<CheckedTagsModel>();
		AccountManager manager = AccountManager.newInstance(getActivity());
		String[] tags = manager.getIdentityTags().split(",");
		for (String tag : tags) {
			CheckedTagsModel model = new CheckedTagsModel();
			model.setName(tag);
			list.add(model);
		}
		return list;
	}

	/**
	 * Joins the checked tag names with commas and no leading comma: checking "a" and "c" gives
	 * "a,c", and checking none gives "".
	 */
	protected String getTagStr() {
		List<CheckedTagsModel> list = adapter.getData();
		String tags = "";
		for (CheckedTagsModel model : list) {
			if (model.isChecked()) {
				if (tags.equals("")) {
					tags += model.getName();
				} else {
					tags += "," + model.getName();
				}

			}
		}
		return tags;
	}

	private void scrollToTop() {
		// Posted so the scroll runs after pending layout work on the view.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Hides the placeholder overlay for slot i and shows its preview button; an index outside 0..2
	 * changes nothing.
	 */
	private void pickedImage(int i) {
		if (i == 0) {
			mLayoutFloat1.setVisibility(View.GONE);
			mTextViewPreview1.setVisibility(View.VISIBLE);
		} else if (i == 1) {
			mLayoutFloat2.setVisibility(View.GONE);
			mTextViewPreview2.setVisibility(View.VISIBLE);
		} else if (i == 2) {
			mLayoutFloat3.setVisibility(View.GONE);
			mTextViewPreview3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Position 0 because toBase builds a one-item list.
	 */
	private void previewImage(int i) {
		BrowseImageActivity_
				.intent(this)
				.position(0)
				.imageList(
						toBase(i))
				.start();
	}

	/**
	 * Empty slots stay as ""; a stored URL is turned into its large-image form through
	 * ImageUtils.getLargeImgUrl.
	 */
	protected List<BaseImageModel> toBase(int i) {
		List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
		BaseImageModel model = new BaseImageModel();
		model.setImage_path(TextUtils.isEmpty(upload_img_path[i]) ? ""
				: upload_img_path[i]);
		model.setImage_url(TextUtils.isEmpty(upload_img_url[i]) ? ""
				: ImageUtils.getLargeImgUrl(upload_img_url[i]));
		newlist.add(model);
		return newlist;
	}

	@Click(R.id.img_card_1)
	void uploadCard1() {
		pickImage(REQUEST_IMAGE_1);
	}

	@Click(R.id.img_card_2)
	void uploadCard2() {
		pickImage(REQUEST_IMAGE_2);
	}

	@Click(R.id.img_card_3)
	void uploadCard3() {
		pickImage(REQUEST_IMAGE_3);
	}

	@Click(R.id.preview_img_1)
	void previewImg1Click() {
		previewImage(0);
	}

	@Click(R.id.preview_img_2)
	void previewImg2Click() {
		previewImage(1);
	}

	@Click(R.id.preview_img_3)
	void previewImg3Click() {
		previewImage(2);
	}

	@Click({ R.id.layout_male, R.id.male })
	void layoutMaleClick() {
		checkedMale();
	}

	@Click({ R.id.layout_female, R.id.female })
	void layoutFemaleClick() {
		checkedFemale();
	}

	@Click(R.id.empty_txt)
	void emptyTxtClick() {

	}

	@Click(R.id.layout_float)
	void floatLayoutClick() {
		new MaterialDialog.Builder(getActivity()).content("如需修改,请联系点名时间客服")
				.positiveText("知道了").positiveColorRes(R.color.color_btn_3)
				.show();
	}

	@ItemClick(R.id.tags)
	void tagItemClick(CheckedTagsModel item) {
		// Toggles the tag in place; notifyDataSetChanged redraws the grid so the checked state
		// shows.
		item.setIsChecked(!item.isChecked());
		adapter.notifyDataSetChanged();
	}

	@Click(R.id.layout_send_to_join_us)
	void post() {

		String username = mEditTextRealName.getText().toString().trim();
		String idcard = mEditTextIdCardNumber.getText().toString().trim();
		String mobile = mEditTextIdMobileNumber.getText().toString().trim();
		String qq = mEditTextIdQQNumber.getText().toString().trim();
		// Only the name and ID card failures scroll to the top; the photo checks show a toast, and
		// the mobile and QQ failures return without scrolling.
		if (!inputIsValid(ValidUtils.isEmptyValid(username), mEditTextRealName)) {

			scrollToTop();
			return;
		}
		if (!inputIsValid(ValidUtils.isIdCardValid(idcard),
				mEditTextIdCardNumber)) {
			scrollToTop();
			return;
		}
		// Photos are checked by local path, so all three must be picked in this session before
		// submitting.
		if (TextUtils.isEmpty(upload_img_path[0])) {
			showToast("请选择身份证正面照");
			return;
		}
		if (TextUtils.isEmpty(upload_img_path[1])) {
			showToast("请选择身份证背面照");
			return;
		}
		if (TextUtils.isEmpty(upload_img_path[2])) {
			showToast("请选择手持身份证头部照");
			return;
		}
		if (!inputIsValid(ValidUtils.isPhoneNumberValid(mobile),
				mEditTextIdMobileNumber)) {

			return;
		}
		// QQ不能为空
		if (!inputIsValid(ValidUtils.isEmptyValid(qq), mEditTextIdQQNumber)) {
			return;
		}
		showLoadingDialog();
		// Starts the chained upload at slot 0 (uploadIndex is 0 between submits); later slots are
		// triggered from uploadSuccess.
		uploadImageTask(uploadIndex);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks leave the slots unchanged.
		if (resultCode == Activity.RESULT_OK) {
			path = data
					.getStringArrayListExtra("select_result");
			for (String p : path) {
				if (requestCode == REQUEST_IMAGE_1) {
					upload_img_path[0] = p;
					ImageLoader.getInstance().displayImage(
							"file://" + p, mImageViewCard1);
					pickedImage(0);
				} else if (requestCode == REQUEST_IMAGE_2) {
					upload_img_path[1] = p;
					ImageLoader.getInstance().displayImage(
							"file://" + p, mImageViewCard2);
					pickedImage(1);
				} else if (requestCode == REQUEST_IMAGE_3) {
					upload_img_path[2] = p;
					ImageLoader.getInstance().displayImage(
							"file://" + p, mImageViewCard3);
					pickedImage(2);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void uploadSuccess(int statusCode, Object responseObj) {
		if (responseObj instanceof ImageModel) {
			ImageModel model = (ImageModel) responseObj;
			// The loading dialog stays open between uploads and closes here only on failure.
			if (model.isSuccess()) {
				upload_img_id[uploadIndex] = "" + model.getAttachment_id();
				uploadIndex++;
				LogUtils.d("已经上传第" + uploadIndex + "张图片---当前图片id"
						+ model.getAttachment_id());
				if (3 <= uploadIndex) {
					sendContent();
					uploadIndex = 0;
				} else {
					uploadImageTask(uploadIndex);
				}
			} else {
				uploadIndex = 0;
				dismissLoadingDialog();
				showToast(model.getErrorMsg());
			}
		}

	}

	@Override
	public void uploadFinish() {
		if (3 <= uploadIndex) {
			dismissLoadingDialog();
		}
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		if (responseObj instanceof IdentificationUserModel) {
			IdentificationUserModel model = (IdentificationUserModel) responseObj;
			refreshHistory(model.getUser_detail());
		} else if (responseObj instanceof IdentificationResultModel) {
			IdentificationResultModel model = (IdentificationResultModel) responseObj;
			AccountManager.newInstance(getActivity()).setDetailStatus(
					model.getDetail_status());
			// These two event strings let other screens refresh the user's verification status.
			EventBus.getDefault().post("refresh_user_home_page");
			EventBus.getDefault().post("refresh_my_account");
			showToast("审核提交成功");
			// The 500 ms delay leaves time for the toast before the activity closes, and the null
			// check skips finishing if the fragment has already detached.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Activity activity = getActivity();
					if (activity != null) {
						activity.finish();
					}
				}
			}, 500);
		}

	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}

}
