/*
 * Horizontal strip of subject posters. addSecondData appends one clickable ImageView per
 * SubjectModel into banner_content and reveals the strip and its title. Each poster is sized from
 * the subject_height dimension and, when tapped, opens the subject screen with its model's type,
 * id, title and channel.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.ui.activity.SubjectActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.view_banner_explore)
public class ViewBannerExplore extends LinearLayout {
	@ViewById(R.id.layout_subject)
	HorizontalScrollView mLayoutSubject;
	@ViewById(R.id.layout_title)
	LinearLayout mLayoutTitle;
	@ViewById(R.id.banner_content)
	LinearLayout mLayoutSecond;

	/**
	 * These dimension fields hold pixel values read from the same-named dimen resources; they are
	 * truncated to int when used for layout.
	 */
	@DimensionRes
	float subject_height;

	@DimensionRes
	float space2;
	@DimensionRes
	float space3;

	public void addSecondItem(final SubjectModel model) {
		ImageView img = new ImageView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The width is height / 0.618, giving a landscape card; subject_height 200 px gives a
		// width of (int)(200 / 0.618) = 323 px.
		params.width = (int) (subject_height / 0.618);
		params.height = (int) (subject_height);
		// Only a left margin is set, so every item, the first included, is offset by space3.
		params.leftMargin = (int) space3;
		img.setLayoutParams(params);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SubjectActivity_.intent(getContext()).type(model.getTopic_type()).id(model.getId()).title(model.getSubject()).channel(model.getChannel())
						.start();
			}
		});
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(getContext()).load(ImageUtils.getMediumImgUrl(model.getPoster_url())).placeholder(R.drawable.loading)
				.transform(PicassoTransfUtils.getImageTransf(5.0F)).into(img);
		// Shows the title on the first item added; later calls set the same visibility again.
		mLayoutTitle.setVisibility(View.VISIBLE);
		mLayoutSecond.addView(img);
	}

	/**
	 * Appends items without clearing mLayoutSecond, so a second call adds them again. An empty
	 * list leaves visibility unchanged.
	 */
	public void addSecondData(List<SubjectModel> topics) {
		if (topics.size() > 0) {
			mLayoutSubject.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < topics.size(); i++) {
			addSecondItem(topics.get(i));
		}
	}

	/**
	 * Exposes the container that holds the posters, so callers can work with the items directly.
	 */
	public LinearLayout getContentView() {
		return mLayoutSecond;
	}

	public ViewBannerExplore(Context context) {
		super(context);
	}
}
