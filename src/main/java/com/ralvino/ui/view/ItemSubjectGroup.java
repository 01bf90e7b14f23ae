/*
 * Shows one project inside a subject group. setData fills the title, description, poster and
 * stage-dependent markers from the nested ProductModel and opens the product detail screen on tap.
 * When the nested project is absent, the content area is hidden but keeps its space.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.domain.model.objectmodel.SubjectProjectsModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.MyRoundedImageView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.item_subject_group)
public class ItemSubjectGroup extends LinearLayout {

    @ViewById(R.id.status_name)
    TextView mTextViewStatusName;

    @ViewById(R.id.recommended_item_time_left)
    TextView mTextViewTime;

    @ViewById(R.id.layout_content)
    LinearLayout mLayoutContent;

    @ViewById(R.id.desc)
    TextView mTextViewDesc;

    @ViewById(R.id.recommended_item_image)
    MyRoundedImageView mImageViewImg;

    @ViewById(R.id.recommended_item_title)
    TextView mTextViewTitle;

    @ViewById(R.id.layout_lable)
    LinearLayout mLayoutLable;

    @ViewById(R.id.closed_tag)
    TextView mTextViewClosed;

    /**
     * Set from R.dimen.space3 in pixels when the instance is constructed.
     */
    @DimensionRes
    float space3;

    public ItemSubjectGroup(Context context) {
        super(context);
    }

    /**
     * All content depends on data.getProject(); the description still comes from the outer
     * SubjectProjectsModel, not from the project.
     */
    public void setData(final SubjectProjectsModel data) {
        final ProductModel submodel = data.getProject();
        if (submodel != null) {
            // Set to VISIBLE explicitly, so a view that was reused after an INVISIBLE state is
            // shown again.
            mLayoutContent.setVisibility(VISIBLE);
            mTextViewTitle.setText(submodel.getName());
            mTextViewDesc.setText(data.getDesc());
            setClosedTag(submodel);
            setLable(submodel);
            setTime(submodel);

            // Large poster with a transparent placeholder. fit().centerInside() scales the image
            // to fit inside the view bounds while keeping its aspect ratio.
            Picasso.with(getContext()).load(ImageUtils.getLargeImgUrl(submodel.getPoster()))
                    .placeholder(R.drawable.transparent_drawable).fit().centerInside()
                    .into(mImageViewImg);

            // A new listener replaces the previous one on each call. It captures the final
            // submodel, so the tap opens the project bound last.
            mLayoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a String by concatenating it with an empty string
                    // before it is passed as the projectId extra.
                    ProductDetailsActivity_.intent(getContext())
                            .projectId("" + submodel.getId()).start();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the row keeps its measured height even when it has no
            // project.
            mLayoutContent.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置时间
     * @param status
     */
    private void setTime(ProductModel status) {
        // The start timestamp is passed to TimeUtils.getTimeDiff, and the text is written only
        // when the stage is 2.
        long startTime = status.getStart_time_timestamp();
        if (status.getStageInt() == 2) {
            mTextViewTime.setText(TimeUtils.getTimeDiff(startTime));
        }
    }

    /**
     * 标签处理
     * @param submodel
     */
    private void setLable(ProductModel submodel) {
        // Stage 2 is the only value that shows the label layout; every other stage removes it from
        // the layout with GONE.
        if (submodel.getStageInt() == 2) {
            mLayoutLable.setVisibility(VISIBLE);
        } else {
            mLayoutLable.setVisibility(GONE);
        }
    }

    /**
     * 关闭标签处理
     * @param status
     */
    private void setClosedTag(ProductModel status) {
        // Only stage 4 shows the closed tag. A stage-2 item shows the label and time but not the
        // closed tag.
        if (status.getStageInt() == 4) {
            mTextViewClosed.setVisibility(VISIBLE);
        } else {
            mTextViewClosed.setVisibility(GONE);
        }
    }
}
