/*
 * Shows one product search result. It sets the name and owner text, then loads the poster
 * thumbnail with Picasso into a rounded, bordered image view bound from item_search_product.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseProductModel;
import com.ralvino.utils.ImageUtils;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_product)
public class ItemSearchProduct extends LinearLayout {

    @ViewById(R.id.poster)
    ImageView mImageViewPoster;

    @ViewById(R.id.name)
    TextView mTextViewName;

    @ViewById(R.id.owner)
    TextView mTextViewOwner;

    public ItemSearchProduct(Context context) {
        super(context);
    }

    public void setData(BaseProductModel data) {
        mTextViewName.setText(data.getName());
        mTextViewOwner.setText(data.getOwner());
        // Builds a fresh transformation on every setData call: a rectangle with 5dp rounded
        // corners and a 0.5dp #EEEEEE border, not an oval.
        Transformation transform = new RoundedTransformationBuilder()
                .borderColor(Color.parseColor("#EEEEEE"))
                .borderWidthDp(0.5f)
                .cornerRadiusDp(5)
                .oval(false)
                .build();
        // The thumbnail URL comes from ImageUtils. fit() scales the image to the view's measured
        // size, and the loading drawable is shown both while the download runs and if it fails, so
        // the slot never stays empty.
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(data.getPoster()))
                .fit().placeholder(R.drawable.loading)
                .transform(transform)
                .error(R.drawable.loading)
                .into(mImageViewPoster);
    }
}
