/*
 * Coupon row. setData fills the project name, amount, status text and poster from a CouponsModel,
 * and uses the status name to pick the status color and to decide whether the expiry date is
 * shown.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.CouponsModel;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 我的优惠劵
 */
@EViewGroup(R.layout.item_my_coupon)
public class ItemMyCoupon extends LinearLayout {

    @ViewById(R.id.project_name)           //优惠券使用地点
    TextView mTextViewProjectName;
    @ViewById(R.id.amount)           //优惠券详情
    TextView mTextViewAmount;
    @ViewById(R.id.expired_at)           //优惠券使用时间
    TextView mTextViewExpiredAt;
    @ViewById(R.id.status_desc)
    TextView mTextViewStatus;
    @ViewById(R.id.poster)           //地点图片
    ImageView mImageViewPoster;

    public ItemMyCoupon(Context context) {
        super(context);
    }


    public void setData(CouponsModel model){
        // isExpired is true only when status_name equals "available". In that case the status uses
        // color_text6 and the expiry date is shown; for any other status it uses color_text5 and
        // the expiry text is blank.
        boolean isExpired = model.getStatus_name().equals("available");
        String expired_at = model.getExpired_at();

        mTextViewProjectName.setText(model.getProject_name());
        mTextViewAmount.setText(model.getAmount());
        mTextViewStatus.setText(model.getStatusName());
        mTextViewStatus.setTextColor(getResources().getColor(isExpired ? R.color.color_text6 : R.color.color_text5));
        mTextViewExpiredAt.setText(!isExpired ? "" : expired_at);

        // The poster shows the loading drawable while fetching and on error.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(model.getProject_poster()))
                .fit()
                .placeholder(R.drawable.loading)
                .transform(PicassoTransfUtils.getImageTransf(5f))
                .error(R.drawable.loading)
                .into(mImageViewPoster);
    }

}
