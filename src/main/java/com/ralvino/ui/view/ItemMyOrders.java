/*
 * Order row. setDadta fills the project name, amount, status and poster from a BaseOrderModel and
 * keeps the project id. The review button later sends that id to UploadImageActivity, along with
 * type 4 and the evaluate string as the title. A review tap before setDadta passes a null project
 * id.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseOrderModel;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 订单列表
 */
@EViewGroup(R.layout.item_my_orders)
public class ItemMyOrders extends LinearLayout {

    @ViewById(R.id.project_name)           //点子｜项目
    TextView mTextViewProjectName;
    @ViewById(R.id.amount)           //总现金
    TextView mTextViewAmount;
    @ViewById(R.id.status_desc) //状态
    TextView mTextViewStatus;
    @ViewById(R.id.poster)           //图片
    ImageView mImageViewPoster;

    @StringRes
    String evaluate;

    private String projectId;


    public ItemMyOrders(Context context) {
        super(context);
    }

    public void setDadta(BaseOrderModel model){
        projectId = model.getProject_id();
        // For the status names prepay or preparing, the status line becomes an expected-shipping
        // message built around getFormatShipDate; every other status shows status_desc as given.
        boolean i = model.getStatus_name().equals("prepay")
                || model.getStatus_name().equals("preparing");

        mTextViewProjectName.setText(model.getProject_name());
        mTextViewAmount.setText(model.getAmount());
        mTextViewStatus.setText(i ? "预计" + model.getFormatShipDate() + "发货" : model.getStatus_desc());

        // The poster shows the loading drawable while fetching and on error.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(model.getPoster()))
                .fit()
                .placeholder(R.drawable.loading)
                .transform(PicassoTransfUtils.getImageTransf(5f))
                .error(R.drawable.loading)
                .into(mImageViewPoster);
    }

    @Click(R.id.reviews_button)
    void reviewsClick(){
        UploadImageActivity_.intent(getContext())
                .productId(projectId)
                .type(4)
                .title(evaluate)
                .start();
    }
}
