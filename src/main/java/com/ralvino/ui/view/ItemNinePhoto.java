/*
 * Thumbnail cell that loads one image into mImageView with Picasso, from a photo model, a comment
 * content model or a raw URL string. Each typed setData turns its URL into a thumbnail URL through
 * ImageUtils, then fits and center-crops it. The same loading drawable shows while the image loads
 * and when it fails. The Object overload lets a caller that holds a mixed list pick the right path
 * at runtime.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.CommentsContentModel;
import com.ralvino.domain.model.objectmodel.PhotoModel;
import com.ralvino.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_nine_photo)
public class ItemNinePhoto extends FrameLayout {

    @ViewById(R.id.item_image)
    ImageView mImageView;

    public ItemNinePhoto(Context context) {
        super(context);
    }
    public void setData(PhotoModel bean) {
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(bean.getPhoto_url())).fit().centerCrop().placeholder(R.drawable.pure_loading).error(R.drawable.pure_loading).into(mImageView);
    }

    public void setData(CommentsContentModel bean) {
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(bean.getUrl())).fit().centerCrop().placeholder(R.drawable.pure_loading).error(R.drawable.pure_loading).into(mImageView);
    }

    public void setData(String bean) {
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(bean)).fit().centerCrop().placeholder(R.drawable.pure_loading).error(R.drawable.pure_loading).into(mImageView);
    }

    /**
     * The casts make Java pick the typed overloads, so this does not recurse. Null or any other
     * type matches no branch and leaves the image as it was.
     */
    public void setData(Object bean){
        if(bean instanceof PhotoModel){
            setData((PhotoModel)bean);
        }else if(bean instanceof CommentsContentModel){
            setData((CommentsContentModel)bean);
        }else if(bean instanceof String){
            setData((String)bean);
        }
    }
}
