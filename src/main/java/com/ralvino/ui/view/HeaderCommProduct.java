/*
 * Header card for a product topic showing name, score and poster; it stays hidden until setData
 * fills it, and tapping it opens that product's details.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductTopicModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_comm_product)
public class HeaderCommProduct extends LinearLayout {
    private String pid;
    @ViewById(R.id.layout_header)
    LinearLayout mLayoutHeader;
    @ViewById(R.id.img)
    ImageView mImageView;
    @ViewById(R.id.title)
    TextView mTextViewTitle;
    @ViewById(R.id.rating_bar)
    RatingBar mRatingBar;
    @ViewById(R.id.rating_bar_txt)
    TextView mTextViewScore;

    public HeaderCommProduct(Context context) {
        super(context);
    }

    /**
     * Makes the header visible and keeps the id as text for the click handler.
     */
    public void setData(ProductTopicModel model) {
        mLayoutHeader.setVisibility(VISIBLE);
        pid = "" + model.getId();
        mTextViewTitle.setText(model.getName());
        // The same score feeds both the rating bar and its text label.
        mRatingBar.setRating(model.getScore());
        mTextViewScore.setText("" + model.getScore());
        // The poster URL passes through both ImageUtils helpers in turn; the loading drawable is
        // used as placeholder and on error, and the image is fit, centre-cropped and given
        // transform 5.
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(ImageUtils.getLargeImgUrl(model.getPoster())))
                .placeholder(R.drawable.loading).fit().centerCrop()
                .transform(PicassoTransfUtils.getImageTransf(5))
                .error(R.drawable.loading)
                .into(mImageView);
    }

    @Click(R.id.header)
    void headerClick() {
        ProductDetailsActivity_.intent(getContext()).projectId(pid).start();
    }
}
