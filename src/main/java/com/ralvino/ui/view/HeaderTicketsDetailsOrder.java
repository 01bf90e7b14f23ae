/*
 * Shows the order linked to a ticket: setData fills the name, amount and status text and loads a
 * thumbnail of the project poster. It also keeps the order id, so tapping the order area opens
 * that order's details screen.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.OrderModel;
import com.ralvino.ui.activity.OrderDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_tickets_details_order)
public class HeaderTicketsDetailsOrder extends LinearLayout {

    @ViewById(R.id.product_image)
    ImageView mImageViewProduct;
    @ViewById(R.id.name)
    TextView mTextViewName;
    @ViewById(R.id.price)
    TextView mTextViewPrice;
    @ViewById(R.id.state)
    TextView mTextViewState;
    /**
     * Null until setData runs; toOrder passes it on as is.
     */
    private String orderId;

    public HeaderTicketsDetailsOrder(Context context) {
        super(context);
    }
    public void setData(OrderModel model) {
        orderId = model.getId();
        mTextViewName.setText(model.getProject_name());
        mTextViewPrice.setText(model.getAmount());
        mTextViewState.setText(model.getStatus_desc());
        // fit sizes the image to the ImageView, the loading drawable serves as both placeholder
        // and error image, and the PicassoTransfUtils transform is applied with 5.0F.
        Picasso.with(getContext()).load(ImageUtils.getThumbImgUrl(model.getProject_poster())).fit().placeholder(R.drawable.loading)
                .transform(PicassoTransfUtils.getImageTransf(5.0F))
                .error(R.drawable.loading).into(mImageViewProduct);
    }

    /**
     * Starts OrderDetailsActivity_ with the stored id as its id extra.
     */
    @Click(R.id.click_order)
    void toOrder(){
        OrderDetailsActivity_.intent(getContext()).id(orderId).start();
    }
}
