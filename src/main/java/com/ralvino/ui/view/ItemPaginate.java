/*
 * Compact product card for a paged list. setData fills the title, price, deduction tag, closed
 * tag, status label, countdown and poster from a ProductModel, and a click on the content area
 * opens the detail screen for the model's id. A null model hides the content with INVISIBLE, so
 * the cell keeps its size. setPrice chooses which price string to show and whether to strike
 * through the original price, and filterDiscountPrice sizes and writes the main price text.
 * setDescText and setFgColor are separate calls for the description line.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.MyRoundedImageView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.item_paginate)
public class ItemPaginate extends LinearLayout {

    @ViewById(R.id.recommended_item_image)
    MyRoundedImageView mImageViewImg; // 商品图

    @ViewById(R.id.recommended_item_title)
    TextView mTextViewTitle;// 标题

    @ViewById(R.id.layout_lable)
    LinearLayout mLayoutLable;// 右侧 状态layout

    @ViewById(R.id.layout_content)
    LinearLayout mLayoutContent;// 整体 layout

    @ViewById(R.id.layout_tag)
    LinearLayout mLayoutTag;

    @ViewById(R.id.recommended_item_time_left)
    TextView mTextViewTime; // 右侧 时间

    @ViewById(R.id.desc)
    TextView mTextViewDesc;// 描述 购物

    @ViewById(R.id.price)
    TextView mTextViewPrice;// 划线价格

    @ViewById(R.id.discount_price)
    TextView mTextViewDiscountPrice;// 价格

    @ViewById(R.id.deduction)
    TextView mTextViewDeduction;// 扣款标记

    @ViewById(R.id.buy_label)
    ImageView mImageViewBuyLabel;// 购物 图标

    @ViewById(R.id.closed_tag)
    TextView mTextViewClosed;// 关闭标签

    @ViewById(R.id.status_name)
    TextView mTextViewStatusName;

    @DimensionRes
    float space3;

    public ItemPaginate(Context context) {
        super(context);
    }

    /**
     * 设置数据
     *
     * @param model
     * @param position
     */
    public void setData(final ProductModel model, int position) {
        // Visibility is set back to VISIBLE here because an earlier call with null may have left
        // this view INVISIBLE.
        if (model != null) {
            mLayoutContent.setVisibility(VISIBLE);
            mTextViewTitle.setText(model.getName());

            setTitleTag(model);
            setPrice(model);
            setClosedTag(model);
            setLable(model);
            setTime(model);

            // The cart icon shows only for a positive price difference; zero or negative hides it.
            mImageViewBuyLabel.setVisibility(model.getPrice_difference() > 0 ? VISIBLE : GONE);

            // Uses the large image URL and centerInside, so the whole poster fits without
            // cropping, with a transparent placeholder while it loads.
            Picasso.with(getContext()).load(ImageUtils.getLargeImgUrl(model.getPoster()))
                    .placeholder(R.drawable.transparent_drawable).fit()
                    .centerInside().into(mImageViewImg);

            mLayoutContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric id is turned into a string by concatenation because the detail
                    // screen takes the project id as a string.
                    ProductDetailsActivity_.intent(getContext()).projectId(model.getId() + "").start();
                }
            });

        } else {
            mLayoutContent.setVisibility(INVISIBLE);
        }
    }

    public void setDescText(String text) {
        // An empty or null text hides the description with GONE, so it takes no space.
        mTextViewDesc.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mTextViewDesc.setText(text);
    }

    private void setClosedTag(ProductModel model) {
        // Only stage 4 shows the closed tag; every other stage hides it.
        if (model.getStageInt() == 4) {
            mTextViewClosed.setVisibility(VISIBLE);
        } else {
            mTextViewClosed.setVisibility(GONE);
        }
    }

    private void setLable(ProductModel model) {
        // Stage 2 is the only stage that shows this label layout, and setTime fills the countdown
        // for that same stage.
        if (model.getStageInt() == 2) {
            mLayoutLable.setVisibility(VISIBLE);
        } else {
            mLayoutLable.setVisibility(GONE);
        }
    }

    private void setTime(ProductModel model) {
        long startTime = model.getStart_time_timestamp();
        // For stage 2 the text is the difference from the start time as formatted by
        // TimeUtils.getTimeDiff; other stages leave the text as it is.
        if (model.getStageInt() == 2) {
            mTextViewTime.setText(TimeUtils.getTimeDiff(startTime));
        }
    }

    public void setFgColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#' that is not a known color name.
        mTextViewDesc.setTextColor(Color.parseColor(color));
    }

    /**
     * 顶部扣款 标签
     *
     * @param model
     */
    private void setTitleTag(ProductModel model) {
        // The deduction tag shows only when getDeduction() is 0; otherwise it is INVISIBLE and
        // still takes its space in the row.
        mTextViewDeduction.setVisibility(model.getDeduction() == 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置价格
     *
     * @param model
     */
    private void setPrice(ProductModel model) {
        // A discount counts as present when its string is non-empty; it is compared with the price
        // only for order items.
        boolean hasDiscountPrice = TextUtils.isEmpty(model.getDiscount_price()) ? false : true;// 是否有折扣价
        if (TextUtils.equals(model.getStatus_name(), "order")) {// 购物类小图
            if (hasDiscountPrice) {// 有折扣价
                // Equal strings mean no real discount: the price goes into the main text and the
                // struck-through field is cleared, e.g. both "¥99" gives a large ¥99 and an empty
                // struck field.
                if (TextUtils.equals(model.getDiscount_price(), model.getPrice())) {// 折扣价和原价一样
                    filterDiscountPrice(model.getPrice() + "");
                    mTextViewPrice.setText("");
                } else {// 折扣价和原价不一样
                    filterDiscountPrice(model.getDiscount_price() + "");
                    // The original price is struck through only when it contains the ¥ sign. With
                    // discount "¥79" and price "¥99" the card shows a large ¥79 and a struck ¥99;
                    // a price without ¥ leaves the struck field empty.
                    if (model.getPrice().contains("¥")) {
                        String priceStr = model.getPrice() + "";
                        SpannableString spStr = new SpannableString(priceStr);
                        spStr.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置删除线
                        mTextViewPrice.setText(spStr);
                    } else {
                        mTextViewPrice.setText("");
                    }
                }
            } else {// 没有折扣价
                filterDiscountPrice(model.getPrice());
                mTextViewPrice.setText("");
            }
        } else {// 其它类型
            // Items that are not orders never show a struck price; they show the discount when
            // there is one, else the price.
            if (hasDiscountPrice) {// 有折扣价
                filterDiscountPrice(model.getDiscount_price() + "");
            } else {
                filterDiscountPrice(model.getPrice());
            }
            mTextViewPrice.setText("");
        }
    }

    private void filterDiscountPrice(String discountPrice) {
        // Empty or null input clears the text and keeps whatever text size an earlier call set.
        if (TextUtils.isEmpty(discountPrice)) {
            mTextViewDiscountPrice.setText("");
        } else {
            // Text containing 价格未知 is drawn at 16sp; every other price is drawn at 20sp.
            if (discountPrice.contains("价格未知")) {
                mTextViewDiscountPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                mTextViewDiscountPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            mTextViewDiscountPrice.setText(discountPrice);
        }
    }
}
