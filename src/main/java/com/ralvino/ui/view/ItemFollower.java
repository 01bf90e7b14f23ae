/*
 * Shows one user in a follower list and lets the viewer follow or unfollow them. setData fills the
 * avatar, VIP badge, name and either the remark or an info line. Then setFollowButton reads the
 * cached follow lists in NotifyCacheManager to label the button. A click shows a loading dialog
 * and sends a follow request through MyLogic, with this view as the callback. For statuses 0 to 2,
 * success updates the cached id lists and the follower count of the adapter's item at the position
 * given to setAdapter, then refreshes the adapter; loadFinish hides the dialog.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.FollowerLisetAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.CheckableTextView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.item_follower)
public class ItemFollower extends LinearLayout implements BaseLogic.DHLogicHandle {
	@ColorRes
	int color_btn_3;
	@ColorRes
	int white;
	@ColorRes
	int color_btn_4;
	@ColorRes
	int color_text3;
	@StringRes
	String op_each_follow;
	@StringRes
	String op_followed;
	@StringRes
	String op_following;

	@ViewById(R.id.user_name)
	TextView mTextViewName;
	@ViewById(R.id.user_info)
	TextView mTextViewInfo;
	@ViewById(R.id.remark)
	TextView mTextViewRemark;
	@ViewById(R.id.user_avatar)
	ImageView mImageViewAvatar;
	@ViewById(R.id.follower_button)
	CheckableTextView mImageButtonFollower;
	@ViewById(R.id.vip)
	ImageView mImageViewVip;

	private NotifyCacheManager manager;
	private String currentUid;
	private int state;
	private BaseActivity activity;
	private FollowerLisetAdapter adapter;
	private int postion;
	/**
	 * Snapshot from setData, so follow and unfollow write this value plus or minus one. With a
	 * count of 10, one follow writes 11 and a second follow response writes 11 again instead of
	 * 12.
	 */
	private int followersCount;
	private int ReviewsCount;

	private boolean showRemark;

	public boolean isShowRemark() {
		return showRemark;
	}

	public void setShowRemark(boolean showRemark) {
		this.showRemark = showRemark;
	}

	/**
	 * The context is cast to BaseActivity, so building this view from any other context throws;
	 * the activity supplies the loading dialog and the HTTP client.
	 */
	public ItemFollower(Context context) {
		super(context);
		activity = (BaseActivity) context;
	}

	public void setAdapter(FollowerLisetAdapter adapter, int postion) {
		this.adapter = adapter;
		this.postion = postion;
	}

	public void setData(final UserModel model) {
		Picasso.with(getContext())
				.load(ImageUtils.getThumbImgUrl(model.getAvatar()))
				.fit()
				.placeholder(R.drawable.ic_user)
				.transform(
						PicassoTransfUtils
								.getImageTransf(100.0F))
				.error(R.drawable.ic_user).into(mImageViewAvatar);
		mImageViewVip.setImageResource(model.getVipResId());
		// With showRemark set, the remark line replaces the info line. Otherwise the remark text
		// goes into the info line, which hides when the remark is empty or null, and the follower
		// and review counts are captured.
		if (showRemark) {
			mTextViewRemark.setVisibility(VISIBLE);
			mTextViewRemark.setText(model.getRemark());
			mTextViewInfo.setVisibility(GONE);
		} else {
			followersCount = model.getFollowers_count();
			ReviewsCount = model.getReviews_count();
			mTextViewInfo.setText(model.getRemark());
			if (TextUtils.isEmpty(model.getRemark())) {
				mTextViewInfo.setVisibility(GONE);
			} else {
				mTextViewInfo.setVisibility(VISIBLE);
			}
			mTextViewRemark.setVisibility(GONE);
		}
		mTextViewName.setText(model.getName());
		setFollowButton(model);
	}

	public void setFollowButton(UserModel model) {
		manager = NotifyCacheManager.newInstance(getContext());
		AccountManager accountManager = AccountManager.newInstance(getContext());
		String uid = accountManager.getUserId();
		currentUid = model.getId() + "";

		// TextUtils.equals treats two nulls as equal; on the viewer's own row the button is hidden
		// but keeps its space.
		if (TextUtils.equals(uid, currentUid)) {
			mImageButtonFollower.setVisibility(INVISIBLE);
		} else {
			mImageButtonFollower.setVisibility(VISIBLE);
		}

		// state: 2 = following each other, 1 = following, 3 = not following
		if (manager.hasIds(manager.getFollowEach(), currentUid)) {
			// Mutual following is checked first, so an id present in both cached lists gets the
			// mutual label.
			state = 2;
			eachFollow2view();
		} else if (manager.hasIds(manager.getFollowing(), currentUid)) {
			state = 1;
			follow2view();
		} else {
			state = 3;
			unfollow2view();
		}
	}

	private void follow2view() {
		mImageButtonFollower.setText(op_followed);
		mImageButtonFollower.setChecked(true);
	}

	private void unfollow2view() {
		mImageButtonFollower.setText(op_following);

		mImageButtonFollower.setChecked(false);
	}

	private void eachFollow2view() {
		mImageButtonFollower.setText(op_each_follow);
		mImageButtonFollower.setChecked(true);
	}

	private void follow() {
		adapter.getData().get(postion)
				.setFollowers_count(followersCount + 1);
	}

	private void unfollow() {
		adapter.getData().get(postion)
				.setFollowers_count(followersCount - 1);
	}

	@Click(R.id.follower_button)
	void followBtnClick() {
		// The dialog opened here is closed in loadFinish; the request sends the uid that
		// setFollowButton stored.
		activity.showLoadingDialog();
		MyLogic.Instance().follow(getContext(), activity.getHttpClient(), this,
				currentUid);
	}

	@Override
	public void success(int type, Object obj) {
		FollowResponseModel responseModel = (FollowResponseModel) obj;
		String status = responseModel.getFollow_status();
		// "0" = not following, "1" = following, "2" = following each other
		switch (status) {
		case "0":
			// Status 0 clears the id from both cached lists, so the not-following label shows the
			// next time setFollowButton runs.
			manager.removeFollwingId(currentUid);
			manager.removeFollwEachId(currentUid);
			unfollow();
			break;
		case "1":
			manager.addFollwingId(currentUid);
			follow();
			break;
		case "2":
			// Status 2 adds the id to both lists, while status 1 adds it only to following; any
			// other status changes nothing, though the adapter is still refreshed.
			manager.addFollwingId(currentUid);
			manager.addFollwEachId(currentUid);
			follow();
			break;

		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadFinish() {
		activity.dismissLoadingDialog();
	}
}
