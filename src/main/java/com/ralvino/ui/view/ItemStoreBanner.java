/*
 * Shows one store banner cell. After binding, the root layout is resized from the screen width,
 * and setData loads the subject poster into the background image with Picasso.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_store_banner)
public class ItemStoreBanner extends FrameLayout {

    @ViewById(R.id.banner_bg)
    ImageView mImageViewBannerBG;

    @ViewById(R.id.name)
    TextView mTextViewName;

    @ViewById(R.id.placeholder)
    ImageView mImageViewHolder;

    @ViewById(R.id.root_layout)
    FrameLayout mFrameLayout;

    /**
     * Runs once the annotated views are bound, so mFrameLayout is non-null when initImg changes
     * its layout params.
     */
    @AfterViews
    void init() {
        initImg();
    }

    public ItemStoreBanner(Context context) {
        super(context);
    }

    /**
     * Only the poster is used here. It is loaded at medium size with a transparent placeholder,
     * and no error drawable is set, so a failed load shows nothing visible.
     */
    public void setData(SubjectModel data) {
        Picasso.with(getContext()).load(ImageUtils.getMediumImgUrl(data.getPoster_url()))
                .placeholder(R.drawable.transparent_drawable)
                .into(mImageViewBannerBG);
    }

    /**
     * Sizes the cell to half the screen width and 0.618 of that half as its height. Example: width
     * 1080 gives 1080 / 2 = 540 in integer division, then 540 * 0.618 = 333.72, truncated to 333.
     * An odd width 1081 also halves to 540.
     */
    private void initImg() {
        int width = DeviceUtils.getScreenWidth(getContext());
        double mHeight = 0.618;
        final int mHeightInt = (int) (width / 2 * mHeight);
        // New FrameLayout params replace any params from the layout XML, so the cell's margins and
        // gravity from XML are dropped.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 2, mHeightInt);
        mFrameLayout.setLayoutParams(params);
    }
}
