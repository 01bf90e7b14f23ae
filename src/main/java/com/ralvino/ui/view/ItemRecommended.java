/*
 * Shows one recommended-user row, with avatar, VIP badge, name, remark and follow icon, read from
 * the adapter's list at a given position. Tapping the follow icon flips that entry's unchecked
 * flag and calls notifyDataSetChanged, so the adapter redraws its rows.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.RecommendedAdapter;
import com.ralvino.domain.model.objectmodel.RecommendedModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_recommended)
public class ItemRecommended extends LinearLayout {

	@ViewById(R.id.user_avatar)
	ImageView mImageViewAvatar;

	@ViewById(R.id.vip)
	ImageView mImageViewVip;

	@ViewById(R.id.user_name)
	TextView mTextViewName;

	@ViewById(R.id.remark)
	TextView mTextViewRemark;

	@ViewById(R.id.follower_button)
	ImageView mImageButtonFollower;

	private RecommendedAdapter adapter;
	private RecommendedModel model;
	/**
	 * Index into adapter.getData(), kept for the click handler.
	 */
	private int postion;

	public ItemRecommended(Context context) {
		super(context);
	}

	public void setData(RecommendedAdapter adapter, int postion) {
		this.adapter = adapter;
		this.postion = postion;
		// postion must lie inside the adapter's list, otherwise get throws
		// IndexOutOfBoundsException.
		model = adapter.getData().get(postion);
		// The avatar shows ic_user while loading and on failure; the thumbnail URL is derived from
		// the model's avatar value.
		Picasso.with(getContext())
				.load(ImageUtils.getThumbImgUrl(model.getAvatar()))
                .fit()
				.placeholder(R.drawable.ic_user)
				.transform(PicassoTransfUtils.getImageTransf(100F))
				.error(R.drawable.ic_user)
				.into(mImageViewAvatar);
		mImageViewVip.setVisibility(model.isVip() ? View.VISIBLE : View.GONE);
		mTextViewName.setText(model.getName());
		mTextViewRemark.setText(model.getRemark());
		model.getFollowers_count();
		model.getReviews_count();

		// unchecked false shows the added icon, true shows the add icon.
		if (!model.isUnchecked()) {
			mImageButtonFollower.setImageResource(R.drawable.ic_added_user);
		} else {
			mImageButtonFollower.setImageResource(R.drawable.ic_add_user);
		}
	}

	public RecommendedAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(RecommendedAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Click(R.id.follower_button)
	void addUserClick() {
		// Requires setData to have run first; the new flag is the inverse of the model cached at
		// the last setData and is written to the list entry at postion.
		adapter.getData().get(postion).setUnchecked(!model.isUnchecked());
		adapter.notifyDataSetChanged();
	}
	

}
