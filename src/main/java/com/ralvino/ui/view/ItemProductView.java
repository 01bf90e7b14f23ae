/*
 * Binds one ProductModel into a product card whose image height and side margin depend on the
 * screen width and the item index. setData sizes the image area, shows the spacer for type "sell",
 * sets the margin, then fills the title, price, like icon, stage-dependent tags and countdown, and
 * starts the poster load last. The bound views and the injected space3, color_text6 and
 * color_text7 are filled by the ItemProductView_ subclass before setData can run. Callers set type
 * and isMyCollection before setData, because setData reads both.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;

@EViewGroup(R.layout.item_product_d)
public class ItemProductView extends LinearLayout {

    @ViewById(R.id.layout_content)
    LinearLayout mLayoutContent;

    @ViewById(R.id.layout_img)
    RelativeLayout mLayoutImg;

    @ViewById(R.id.recommended_item_image)
    ImageView mImageViewImg;
    @ViewById(R.id.recommended_item_title)
    TextView mTextViewTitle;
    @ViewById(R.id.recommended_item_supported)
    TextView mTextViewSupported;
    @ViewById(R.id.recommended_item_time_left)
    TextView mTextViewTime;
    @ViewById(R.id.deduction)
    TextView mTextViewDeduction;
    @ViewById(R.id.recommended_item_interest_number)
    TextView mTextViewNumber;
    @ViewById(R.id.btn_like)
    ImageView mImageViewLike;
    @ViewById(R.id.closed_tag)
    TextView mTextViewClosed;
    @ViewById(R.id.status_name)
    TextView mTextViewStatusName;
    @ViewById(R.id.score)
    TextView mTextViewScore;

    @ViewById(R.id.discount_price)
    TextView mTextViewDiscountPrice;

    @ViewById(R.id.layout_lable)
    LinearLayout mLayoutLable;

    @ViewById(R.id.layout_tag)
    LinearLayout mLayoutTag;

    @ColorRes
    int color_text7, color_text6;

    @ViewById(R.id.tr_space)
    View mViewSpace;

    /**
     * When true, setLike shows the liked icon for every product without consulting the cache; set
     * through isMyCollection.
     */
    private boolean isCollection;
    private String type; //sell


    /**
     * Base spacing in pixels from the space3 dimension; the card width, the side margins and the
     * tag offset are all derived from it.
     */
    @DimensionRes
    float space3;

    public void setType(String type) {

        this.type = type;
    }

    public ItemProductView(Context context) {
        super(context);
    }


    /**
     * Screen width in pixels, read again on every setData call.
     */
    int screenWidth;

    public void setData(ProductModel model, int i) {
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        // Two cards share the width left after five spacing units; e.g. a 1080px screen with
        // space3 = 10 gives (1080 - 50) / 2 = 515.
        float mWidth = (screenWidth -space3 *5)/2;
        double scale = 0.7420289855072464;
        // Height follows the width by a fixed ratio and is truncated: 515 * 0.74202... = 382.14
        // becomes 382.
        int mHeight = (int) (mWidth *scale);
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, mHeight);
        // Only the image container's height is fixed; its width still matches the parent.
        mLayoutImg.setLayoutParams(linearParams);

        // The spacer shows only when type is exactly "sell"; a null or other type hides it.
        if (TextUtils.equals("sell",type)){
            mViewSpace.setVisibility(VISIBLE);
        }else {
            mViewSpace.setVisibility(GONE);
        }

        setItemPadding(i);
        mTextViewTitle.setText(model.getName());
        setTitleTag(model);

        setPrice(model);

        setLike(model);

        setClosedTag(model);

        setLable(model);

        setTime(model);

        // The image load starts after all text is set; the large-image URL is derived from the
        // poster value.
        ImageLoader.getInstance().displayImage(ImageUtils.getLargeImgUrl(model.getPoster()),
                mImageViewImg,
                ImageOptionsUtils.getBrowseImageOption()
        );
    }


    /**
     * Takes effect only if called before setData, since the like icon is chosen inside setData.
     */
    public void isMyCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    private void setItemPadding(int i) {
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Even indexes get a left margin of two spacing units, odd ones a right margin; a negative
        // odd index gives -1 here and still takes the right-margin branch.
        if (i % 2 == 0) {
            // The cast binds before the multiply, so space3 = 7.5 gives 7 * 2 = 14, not 15.
            linearParams.setMargins((int) space3 * 2, 0, 0, 0);
        } else {
            linearParams.setMargins(0, 0, (int) space3 * 2, 0);
        }
        mLayoutContent.setLayoutParams(linearParams);
    }

    private void setTitleTag(ProductModel model) {
        // Requires mLayoutTag's parent to be a RelativeLayout; any other parent makes this cast
        // throw ClassCastException.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mLayoutTag
                .getLayoutParams();
        // Places the tag row one title line plus half a spacing unit from the top; lineHeight 40
        // and space3 10 give a margin of 45.
        int margin_top = (int) (mTextViewTitle.getLineHeight() + space3 / 2);
        linearParams.topMargin = margin_top;
        mLayoutTag.setLayoutParams(linearParams);
        mTextViewDeduction
                .setVisibility(model.getDeduction() == 0 ? VISIBLE : GONE);

    }

    private void setLike(ProductModel model) {
        mTextViewNumber.setText(model.getLikes_count() + "");
        if (isCollection) {
            mImageViewLike.setImageResource(R.drawable.icon_comm_like);
        } else {
            NotifyCacheManager notifyCacheManager = NotifyCacheManager
                    .newInstance(getContext());
            // With no cached ids every product shows as not liked; otherwise the product id,
            // turned into a string, is looked up among the cached ids.
            if (notifyCacheManager.getProductIds() == null) {
                mImageViewLike.setImageResource(R.drawable.icon_comm_unlike);
            } else {
                mImageViewLike
                        .setImageResource(notifyCacheManager.getProductIds()
                                .contains(model.getId() + "") ? R.drawable.icon_comm_like
                                : R.drawable.icon_comm_unlike);
            }
        }
    }

    private void setPrice(ProductModel model) {
        // True only for a non-null, non-empty discount price.
        boolean hasDiscountPrice = !TextUtils.isEmpty(model.getDiscount_price());

        if (!TextUtils.isEmpty(model.getDiscount_price())) {
            mTextViewDiscountPrice.setText(model.getDiscount_price());
        }

        // Only status "order" can show a struck-through original price; every other status ends
        // with mTextViewDiscountPrice empty.
        if (TextUtils.equals(model.getStatus_name(), "order")) {

            if (hasDiscountPrice) {

                // Equal prices are shown once, in the main price view.
                if (TextUtils.equals(model.getDiscount_price(), model.getPrice())) {

                    mTextViewSupported.setText(model.getPrice());
                    mTextViewDiscountPrice.setText("");
                } else {

                    mTextViewSupported.setText(model.getDiscount_price());
                    // getPrice() must be non-null here. Example: price "¥199" and discount "¥149"
                    // show "¥149" in the main view and a struck "199" in the second; a price
                    // without "¥" leaves the second view empty.
                    if (model.getPrice().contains("¥")) {
                        String text = model.getPrice().replace("¥", "");
                        SpannableString spannableString = new SpannableString(
                                text);
                        final int length = text.length();
                        // The strike covers the whole remaining string, from 0 to its length.
                        spannableString.setSpan(new StrikethroughSpan(), 0,
                                length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTextViewDiscountPrice.setText(spannableString);
                    } else {
                        mTextViewDiscountPrice.setText("");
                    }
                }

            } else {
                mTextViewSupported.setText(model.getPrice());
                mTextViewDiscountPrice.setText("");
            }

        } else {
            // Outside "order", a present discount price replaces the list price.
            if (hasDiscountPrice) {
                mTextViewSupported.setText(model.getDiscount_price());
            }else {
                mTextViewSupported.setText(model.getPrice());
            }

            mTextViewDiscountPrice.setText("");
        }

        final String status_name = model.getStatus_name();

        // The price colour depends only on the status: "preview" uses color_text7, everything else
        // color_text6.
        if (TextUtils.equals(status_name, "preview")) {
            mTextViewSupported.setTextColor(color_text7);
        } else {
            mTextViewSupported.setTextColor(color_text6);
        }


    }

    private void setTime(ProductModel model) {
        long time = model.getStart_time_timestamp();
        // Countdown text is written only at stage 2, computed from the start timestamp; other
        // stages leave the text untouched.
        if (model.getStageInt() == 2) {
            mTextViewTime.setText(TimeUtils.getTimeDiff(time));
        }
    }

    private void setLable(ProductModel model) {
        // The label row is visible only at stage 2.
        if (model.getStageInt() == 2) {
            mLayoutLable.setVisibility(VISIBLE);
        } else {
            mLayoutLable.setVisibility(GONE);
        }
    }

    private void setClosedTag(ProductModel model) {
        // The closed tag is visible only at stage 4.
        if (model.getStageInt() == 4) {
            mTextViewClosed.setVisibility(VISIBLE);
        } else {
            mTextViewClosed.setVisibility(GONE);
        }
    }

    /**
     * Maps stage ids 2, 3 and 4 to fixed labels and returns an empty string for any other id.
     */
    private String getTagString(int id) {
        String s = "";
        if (id == 2)
            s = "距开始";
        else if (id == 3)
            s = "距结束";
        else if (id == 4)
            s = "已结束";

        return s;
    }
}
