/*
 * Binds one topic summary row. The comment time, comment count and topic title are always shown. A
 * product block (name, score, star rating and poster thumbnail) is added only when the row is
 * flagged as a latest-event row. The flag is plain state set through setIsLatestEvent and read in
 * setData, so it must be set before setData for the block to appear.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.TopicModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_topic)
public class ItemTopic extends RelativeLayout {

    /**
     * Defaults to false, so rows that are never given the flag hide the product block.
     */
    private boolean isLatestEvent;

    @ViewById(R.id.title)
    TextView mTextViewTitle;
    @ViewById(R.id.commented_at)
    TextView mTextViewCommentedAt;
    @ViewById(R.id.comments_count)
    FButton mTextViewCommentsCount;
    @ViewById(R.id.layout_line_1)
    LinearLayout mLayoutLine1;
    @ViewById(R.id.content_name)
    TextView mTextViewName;
    @ViewById(R.id.layout_line_2)
    RelativeLayout mLayoutLine2;
    @ViewById(R.id.product_img)
    ImageView mImageViewProductImage;
    @ViewById(R.id.score)
    RatingBar mRatingBar;
    @ViewById(R.id.score_txt)
    TextView mTextViewScore;
    @ViewById(R.id.layout_product)
    LinearLayout mLayoutProduct;
    @ViewById(R.id.space1)
    View mViewSpace1;
    @ViewById(R.id.space2)
    View mViewSpace2;

    public void setIsLatestEvent(boolean isLatestEvent){
        this.isLatestEvent = isLatestEvent;
    }

    public ItemTopic(Context context) {
        super(context);
    }

    /**
     * The comment count is appended to an empty string so setText receives text rather than an
     * int, which TextView would read as a string resource id. Visibility is set on both branches,
     * so a reused row never keeps the product block from an earlier topic.
     */
    public void setData(TopicModel model, int adapterType) {
        mTextViewCommentedAt.setText(model.getCommented_at());
        //回复数
        mTextViewCommentsCount.setText(model.getComments_count()+"");
        mTextViewName.setText(model.getTitle());
        //产品信息
        if(isLatestEvent){
            mLayoutProduct.setVisibility(View.VISIBLE);
            mViewSpace1.setVisibility(View.VISIBLE);
            mViewSpace2.setVisibility(View.VISIBLE);
            //评分
            mRatingBar.setRating(model.getPost_project_score());
            //评分
            mTextViewScore.setText(model.getPost_project_score()+"");

            mTextViewTitle.setText(model.getPost_project_name());

            // The poster thumbnail is resized to 223 by 223 pixels and centre-cropped before the
            // transform is applied. The loading drawable is shown both while loading and on
            // failure.
            Picasso.with(getContext())
                    .load(ImageUtils.getThumbImgUrl(model.getPost_project_poster()))
                    .resize(223, 223)
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .transform(PicassoTransfUtils.getImageTransf(5))
                    .error(R.drawable.loading)
                    .into(mImageViewProductImage);

        }else {
            mLayoutProduct.setVisibility(View.GONE);
            mViewSpace1.setVisibility(View.GONE);
            mViewSpace2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view only for 0; any other value, including negatives, hides it.
     */
    private void isShowView(View view, int isVisible){
        if(isVisible == 0){
            view.setVisibility(VISIBLE);
        }else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Shows the view for any positive value and hides it for 0 or less, the opposite of isShowView
     * for the value 0.
     */
    private void isShowImageIcon(View view, int isVisible){
        if(isVisible > 0){
            view.setVisibility(VISIBLE);
        }else {
            view.setVisibility(GONE);
        }
    }
}
