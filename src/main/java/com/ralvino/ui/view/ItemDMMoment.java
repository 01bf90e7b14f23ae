/*
 * Shows one feed entry. setData writes the title, creation time, summary and comment count into
 * views bound from R.layout.item_dm_moment, loads the poster thumbnail with Picasso, and shows a
 * large image only when the content list has an entry of type 1. hasImage both answers that
 * question and stores the entry's url in image_url, which setData loads right after, so the two
 * run in that order.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.domain.model.objectmodel.FeedsModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_dm_moment)
public class ItemDMMoment extends LinearLayout {
	@ViewById(R.id.line)
	View mViewLine;
	@ViewById(R.id.title)
	TextView mTextViewTitle;
	@ViewById(R.id.created_at)
	TextView mTextViewCreateAt;
	@ViewById(R.id.topic_title)
	TextView mTextViewTopicTitle;
	@ViewById(R.id.topic_img)
	ImageView mImageViewImg;
	@ViewById(R.id.poster)
	ImageView mImageViewPoster;
	@ViewById(R.id.comments_count)
	TextView mTextViewCommentsCount;
	@ViewById(R.id.author)
	TextView mTextViewAuthor;

	/**
	 * Reset to null at the start of each setData, so a recycled row does not carry over the
	 * previous entry's url.
	 */
	private String image_url;

	public ItemDMMoment(Context context) {
		super(context);
	}

	public void setData(FeedsModel feedsModel) {
		image_url = null;
		mTextViewTitle.setText(feedsModel.getTitle());
		mTextViewCreateAt.setText(feedsModel.getCreated_at());
		mTextViewTopicTitle.setText(feedsModel.getSummary());
		mTextViewCommentsCount.setText(feedsModel.getComments_count() + "");
		// The poster is loaded as a thumbnail, fitted to the view and passed through
		// getImageTransf(100.0F); ic_user shows while loading and on failure.
		Picasso.with(getContext())
				.load(ImageUtils.getThumbImgUrl(feedsModel.getPoster_url()))
				.fit()
				.placeholder(R.drawable.ic_user)
				.transform(
						PicassoTransfUtils
								.getImageTransf(100.0F))
				.error(R.drawable.ic_user).into(mImageViewPoster);
		if (hasImage(feedsModel.getContent())) {
			mImageViewImg.setVisibility(VISIBLE);
			Picasso.with(getContext())
					.load(ImageUtils.getLargeImgUrl(image_url))
					.fit()
					.centerCrop()
					.placeholder(R.drawable.loading)
					.error(R.drawable.loading).into(mImageViewImg);
		} else {
			mImageViewImg.setVisibility(View.GONE);
		}
	}

	// Stores the url of the first image entry (type 1) in image_url
	private boolean hasImage(List<CommentsContentModel> model) {
		// Scans in order and stops at the first entry whose type is 1, so with several images only
		// the first is shown; an empty list returns false and hides the image view.
		for (int i = 0; i < model.size(); i++) {
			CommentsContentModel dataModel = model.get(i);
			if (dataModel.getTypeInt() == 1) {
				image_url = dataModel.getUrl();
				return true;
			}
		}
		return false;
	}
}
