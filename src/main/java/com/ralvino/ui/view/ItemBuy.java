/*
 * Shows one pledge tier. setData copies a PledgesModel's price, participant count, description and
 * shipping text into the bound views. It also sets the pay button's label, colour and enabled
 * state, and decides whether the body, image and expand arrow are visible. A tier is closed when
 * its remaining quantity is the text "0" or status_name is 3. A closed tier hides the pay button
 * and shows the expand arrow, and expandClick stores the open or folded state in the model's
 * expand flag. setIsPreview and setStatus_name must be called before setData, because setData
 * reads both.
 */
package com.ralvino.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.BaseImageModel;
import com.ralvino.domain.model.objectmodel.PledgesModel;
import com.ralvino.ui.activity.BrowseImageActivity_;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * ItemBuy_ inflates item_buy, binds the views, loads space4 and wires the clicks, so instances
 * come from ItemBuy_.build and the view fields are null until then.
 */
@EViewGroup(R.layout.item_buy)
public class ItemBuy extends LinearLayout {

    @ViewById(R.id.content)
    LinearLayout mLayoutContent;
    @ViewById(R.id.support_description)
    TextView mTextViewDescription;
    @ViewById(R.id.support_shipping_days)
    TextView mTextViewDays;
    @ViewById(R.id.support_shipping_fee)
    TextView mTextViewFee;
    @ViewById(R.id.support_info)
    TextView mTextViewSupportInfo;
    @ViewById(R.id.price)
    TextView mTextViewPrice;
    @ViewById(R.id.layout_item)
    LinearLayout mLayoutItem;
    /**
     * Side margin in pixels; setData subtracts it twice from the screen width to get the image box
     * width.
     */
    @DimensionRes
    float space4;
    @ViewById(R.id.to_pay)
    FButton mButtonToPay;
    @ViewById(R.id.expand)
    ImageButton mButtonExpand;
    @ViewById(R.id.support_img)
    ImageView mImageViewSupport;
    @ViewById(R.id.layout_support_img)
    RelativeLayout mLayoutSupportImg;

    /**
     * Last model given to setData; close(), toBase and every click handler read it, so none of
     * them may run before setData.
     */
    private PledgesModel model;

    /**
     * The value 3 makes close() true whatever stock remains.
     */
    private int status_name;

    public int getStatus_name() {
        return status_name;
    }

    public void setStatus_name(int status_name) {
        this.status_name = status_name;
    }

    public void setIsPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    /**
     * A preview tier that is not finished shows "即将开始" in color_btn_5 but stays enabled, so a
     * click still posts the model.
     */
    private boolean isPreview;

    public ItemBuy(Context context) {
        super(context);
    }

    public void setData(PledgesModel model) {
        this.model = model;
        String remaining = "";
        // The remaining count is added only for limited tiers, e.g. 12 orders and 5 left give
        // "(12位参与/剩余5位)".
        if (model.orderIsLimit()) {
            remaining = "/剩余" + model.getRemaining_quantity() + "位";
        }
        mTextViewPrice.setText(model.getAmount());
        mTextViewSupportInfo.setText("(" + model.getOrders() + "位参与" + remaining + ")");
        mTextViewDescription.setText(model.getContent());
        mTextViewDays.setText(model.getShipping_content());
        mTextViewFee.setText(model.getShipping_fee());
        // Finished is checked before preview, so a sold-out tier is disabled even in preview mode.
        if (model.isFinish()) {
            mButtonToPay.setText("抢光了");
            mButtonToPay.setButtonColor(getResources().getColor(R.color.color_btn_5));
            mButtonToPay.setEnabled(false);
        } else if (isPreview) {
            mButtonToPay.setText("即将开始");
            mButtonToPay.setButtonColor(getResources().getColor(R.color.color_btn_5));
            mButtonToPay.setEnabled(true);
        } else {
            mButtonToPay.setText("支持" + model.getAmount());
            mButtonToPay.setButtonColor(getResources().getColor(R.color.color_text6));
            mButtonToPay.setEnabled(true);
        }

        // The body stays visible on a closed tier only if the model's expand flag is 1, so the
        // user's choice survives a rebind of the same model.
        mButtonToPay.setVisibility(close() ? GONE : View.VISIBLE);
        mLayoutContent.setVisibility(close() && model.getExpand() != 1 ? GONE : View.VISIBLE);
        mButtonExpand.setVisibility(close() ? View.VISIBLE : GONE);

        if (!TextUtils.isEmpty(model.getPledge_photos())) {
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            // 根据屏幕宽度计算,占间距*2
            float mWidth = screenWidth - space4 * 2;
            // 默认1:1的长宽比
            int mHeight = (int) mWidth;
            // image_size is read as width "x" height. For example, a 1080 px screen with a 30 px
            // space4 gives mWidth 1020, and "800x600" gives scale 0.75 and mHeight 765.
            if (!TextUtils.isEmpty(model.getImage_size()) && model.getImage_size().contains("x")) {
                String[] hw = model.getImage_size().split("x");
                // 存在两个值时才有效,第一个值是宽度,第二个值是高度
                if (hw.length >= 2) {
                    double w = Double.parseDouble(hw[0]);
                    double h = Double.parseDouble(hw[1]);
                    LogUtils.d("w:" + w + "----h:" + h);
                    if (w > 0 && h > 0) {
                        // 如果大于0则有效;否则就按默认值
                        double scale = h / w;
                        mHeight = (int) (mWidth * scale);
                    }
                }
            }
            // LayoutParams here means LinearLayout.LayoutParams, so this cast holds only while the
            // image box sits inside a LinearLayout.
            LayoutParams params = (LayoutParams) mLayoutSupportImg.getLayoutParams();
            params.width = (int) mWidth;
            params.height = mHeight;
            mLayoutSupportImg.setLayoutParams(params);

            // Uses the same fold rule as the body, so the image and the text show or hide
            // together.
            mLayoutSupportImg.setVisibility(close() && model.getExpand() != 1 ? GONE : View.VISIBLE);
            ImageLoader.getInstance().displayImage(ImageUtils.getLargeImgUrl(model.getPledge_photos()), mImageViewSupport,
                    ImageOptionsUtils.getBrowseImageOption());
        } else {
            mLayoutSupportImg.setVisibility(GONE);
        }
    }

    /**
     * The stock is compared as text, so only exactly "0" counts as sold out.
     */
    private boolean close() {
        return TextUtils.equals(model.getRemaining_quantity(), "0") || status_name == 3;
    }

    @Click(R.id.to_pay)
    void toPayClick() {
        EventBus.getDefault().post(model);
    }

    /**
     * Showing still hides the box when the model has no pledge photo, so an empty image area never
     * appears.
     */
    private void isShowImage(boolean isshow) {
        if (isshow) {
            mLayoutSupportImg.setVisibility(TextUtils.isEmpty(model.getPledge_photos()) ? View.GONE : View.VISIBLE);
        } else {
            mLayoutSupportImg.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles on the body's current visibility, not on the flag. The arrow turns 180→0 on fold and
     * 0→180 on open over 200 ms, and the flag is set to -1 or 1 for later setData calls.
     */
    @Click(R.id.expand)
    void expandClick(View view) {
        if (mLayoutContent.getVisibility() == View.VISIBLE) {
            model.setExpand(-1);
            ObjectAnimator.ofFloat(view, "rotation", 180, 0).setDuration(200).start();
            mLayoutContent.setVisibility(GONE);
            isShowImage(false);
        } else if (mLayoutContent.getVisibility() == GONE) {
            model.setExpand(1);
            ObjectAnimator.ofFloat(view, "rotation", 0, 180).setDuration(200).start();
            mLayoutContent.setVisibility(View.VISIBLE);
            isShowImage(true);
        }

    }

    /**
     * Wraps the single pledge photo as a one-item list for the image browser; with no photo the
     * entry's URL is "".
     */
    protected List<BaseImageModel> toBase() {
        List<BaseImageModel> newlist = new ArrayList<BaseImageModel>();
        BaseImageModel bm = new BaseImageModel();
        bm.setImage_url(TextUtils.isEmpty(model.getPledge_photos()) ? "" : ImageUtils.getLargeImgUrl(model.getPledge_photos()));
        newlist.add(bm);
        return newlist;
    }

    @Click(R.id.support_img)
    void supportImgClick() {
        BrowseImageActivity_.intent(getContext()).position(0).imageList(toBase()).start();
    }
}
