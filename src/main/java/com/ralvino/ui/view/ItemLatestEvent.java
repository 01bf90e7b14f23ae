/*
 * Shows one topic in a latest-events list. setData fills the comment time, comment count, title,
 * project name and a project poster thumbnail. It keeps the model so a click can open
 * TopicDetailsActivity for that post.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.TopicModel;
import com.ralvino.ui.activity.TopicDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_latest_event)
public class ItemLatestEvent extends RelativeLayout {

	@ViewById(R.id.product_poster)
	ImageView mImageViewProductPoster;
	@ViewById(R.id.project_name)
	TextView mTextViewProjectName;
	@ViewById(R.id.content_name)
	TextView mTextViewName;
	@ViewById(R.id.comments_count)
	FButton mTextViewCommentsCount;
	@ViewById(R.id.commented_at)
	TextView mTextViewCommentedAt;
	@ViewById(R.id.layout_line_2)
	RelativeLayout mLayoutLine2;

	/**
	 * Must be set by setData before itemClick runs, which reads its project id and post id.
	 */
	TopicModel model;

	public ItemLatestEvent(Context context) {
		super(context);
	}

	public void setData(TopicModel model) {
		this.model = model;
		mTextViewCommentedAt.setText(model.getCommented_at());
		mTextViewCommentsCount.setText(model.getComments_count() + "");
		mTextViewName.setText(model.getTitle());
		mTextViewProjectName.setText(model.getPost_project_name());
		// The thumbnail is resized to 223 by 223 pixels and center-cropped, with the loading
		// drawable shown while it loads and on failure.
		Picasso.with(getContext())
				.load(ImageUtils.getThumbImgUrl(model
						.getPost_project_poster()))
				.resize(223,
						223).centerCrop()
				.placeholder(R.drawable.loading).error(R.drawable.loading)
				.into(mImageViewProductPoster);
	}

	@Click(2131362404)
	void itemClick() {
		// The post id is turned into a string by concatenation with an empty string; the project
		// id is passed as returned.
		TopicDetailsActivity_.intent(getContext())
				.productId(model.getPost_project_id())
				.postId(model.getId() + "").start();
	}

}
