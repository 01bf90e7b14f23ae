/*
 * Shows one user search result: the name and location as text, and the avatar thumbnail loaded by
 * Picasso through a shared transformation from PicassoTransfUtils.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseUserModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_search_user)
public class ItemSearchUser extends LinearLayout {

    @ViewById(R.id.avatar)
    ImageView mImageViewAcatar;

    @ViewById(R.id.location)
    TextView mTextViewLocation;

    @ViewById(R.id.name)
    TextView mTextViewName;

    private Context mContext;

    public ItemSearchUser(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(BaseUserModel data) {
        mTextViewName.setText(data.getName());
        mTextViewLocation.setText(data.getLocation());
        // ic_user serves as both the placeholder and the error image, so a missing or failed
        // avatar still shows the default user icon. fit() sizes the image to the view before the
        // transformation is applied.
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(data.getAvatar()))
                .fit().placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100))
                .error(R.drawable.ic_user)
                .into(mImageViewAcatar);
    }
}
