/*
 * Shows one favorite-user row, with avatar, name and VIP badge, filled from a FavoritesUserModel
 * into views bound from the item_user layout.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.FavoritesUserModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_user)
public class ItemUser extends LinearLayout {
    @ViewById(R.id.item_image)
    ImageView mImageView;
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.name)
    TextView mTextView;

    public ItemUser(Context context) {
        super(context);
    }

    /**
     * Needs the views bound and a non-null model. The avatar is loaded from the large-image URL
     * and fitted to the view. ic_user is shown both while loading and on error, and the 100.0F
     * image transform is applied.
     */
    public void setData(FavoritesUserModel model) {
        Picasso.with(getContext()).load(ImageUtils.getLargeImgUrl(model.getUser_avatar())).fit()
                .placeholder(R.drawable.ic_user).transform(PicassoTransfUtils.getImageTransf(100.0F)).error
                (R.drawable.ic_user)
                .into(mImageView);
        mTextView.setText(model.getUser_name());
        // The badge drawable is whatever resource id the model returns; this view adds no mapping
        // of its own.
        mImageViewVip.setImageResource(model.getVipResId());
    }

}
