/*
 * Shows a subject header made of an optional banner image and an optional description, each hidden
 * when the model has nothing for it. The banner box is sized from the screen width before Picasso
 * loads the image into it. The description's text colour is set separately through setFgColor.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.utils.DeviceUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_subject_group)
public class HeaderSubjectGroup extends LinearLayout{

    @ViewById(R.id.txt)
    TextView mTextView;
    @ViewById(R.id.img)
    ImageView mImageView;
    @ViewById(R.id.layout_img)
    FrameLayout mLayoutImg;

    public HeaderSubjectGroup(Context context) {
        super(context);
    }

    /**
     * A banner URL containing the substring "missing" hides the image box. The model and its
     * banner URL must be non-null, since contains is called on the URL directly.
     */
    public void setData(SubjectModel model){
        if (model.getBanner_url().contains("missing")){
            mLayoutImg.setVisibility(View.GONE);
        }else {
            initImg();
            mLayoutImg.setVisibility(View.VISIBLE);
            // The box is sized and made visible before the asynchronous image load starts.
            Picasso.with(getContext()).load(model.getBanner_url()).into(mImageView);
        }

        // isEmpty treats both null and a zero-length description as absent.
        if (TextUtils.isEmpty(model.getDescription())){
            mTextView.setVisibility(View.GONE);
        }else {
            mTextView.setText(model.getDescription());
            mTextView.setVisibility(View.VISIBLE);
        }

    }

    public void setFgColor(String fg_color){
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        mTextView.setTextColor(Color.parseColor(fg_color));
    }
    private void initImg(){
        int mWidth = DeviceUtils.getScreenWidth(getContext());
        // Height is the width times 0.46875, truncated: a 1080-pixel-wide screen gives 506.25, so
        // the box is 506 pixels high.
        int mHeight = (int) (mWidth*0.46875);
        LayoutParams lp = new LayoutParams(mWidth,mHeight);
        mLayoutImg.setLayoutParams(lp);
    }

}
