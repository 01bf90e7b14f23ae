/*
 * Store banner with four fixed category tiles, plus a coupon dialog. setData shows the tiles with
 * bundled drawables, sized to 15% of the screen width. Three tiles open the product search screen
 * filtered by an attribute string; the fourth opens a store banner screen titled with the text of
 * txt4. As a BaseLogic.DHLogicHandle, it receives request results in success() and shows a
 * CouponDialog whose mode depends on the returned status.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.CouponsDialogModel;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;
import com.ralvino.ui.activity.StoreBannerActivity_;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.CouponDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_banner_store)
public class ViewBannerStore extends LinearLayout implements BaseLogic.DHLogicHandle {
    @ViewById(R.id.layout_subject)
    LinearLayout mLayoutSubject;
    @ViewById(R.id.layout_banner_store)
    LinearLayout mLayoutBanner;
    @ViewById(R.id.layout_poster)
    LinearLayout mLayoutPoster;
    @ViewById(R.id.txt1)
    TextView mTextView1;
    @ViewById(R.id.txt3)
    TextView mTextView3;
    @ViewById(R.id.txt4)
    TextView mTextView4;

    public ViewBannerStore(Context context) {
        super(context);
    }


    /**
     * Needs mLayoutPoster to have at least four LinearLayout children, each with an ImageView
     * first, and mLayoutSubject at least four TextViews; otherwise getChildAt returns null and the
     * cast or call fails.
     */
    public void setData(List<SubjectModel> topics) {
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // Integer arithmetic with the multiplication first: 1080 px gives 1080 * 15 / 100 = 162 px
        // square images.
        int imageSize = screenWidth * 15 / 100;
        for (int i = 0; i < 4; i++) {
            LinearLayout layout = (LinearLayout) mLayoutPoster.getChildAt(i);
            layout.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) layout.getChildAt(0);
            TextView txt = (TextView) mLayoutSubject.getChildAt(i);
            LinearLayout.LayoutParams params = new LayoutParams(imageSize, imageSize);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setLayoutParams(params);
            // round_loading is only the starting value; the switch replaces it for every index
            // from 0 to 3.
            int img_res_id = R.drawable.round_loading;
            switch (i) {
                case 0:
                    img_res_id = R.drawable.ic_banner_tab_bg1;
                    break;
                case 1:
                    img_res_id = R.drawable.ic_banner_tab_bg2;
                    break;
                case 2:
                    img_res_id = R.drawable.ic_banner_tab_bg3;
                    break;
                case 3:
                    img_res_id = R.drawable.ic_banner_tab_bg4;
                    break;
            }
            // The square is filled by fit().centerCrop() and rounded by the 100.0F transform, with
            // round_loading shown while the image loads.
            Picasso.with(getContext()).load(img_res_id).placeholder(R.drawable.round_loading)
                    .transform(PicassoTransfUtils.getImageTransf(100.0F)).fit().centerCrop().into(img);
            txt.setVisibility(View.VISIBLE);
            mLayoutBanner.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.image1)
    void image1Click() {
        // The attribute strings "soon_starts", "popular" and "latest" are passed unchanged to the
        // search screen.
        SearchDetailsProductActivity_.intent(getContext()).attribute("soon_starts").start();
    }

    @Click(R.id.image2)
    void image2Click() {
        SearchDetailsProductActivity_.intent(getContext()).attribute("popular").start();

    }

    @Click(R.id.image3)
    void image3Click() {
        SearchDetailsProductActivity_.intent(getContext()).attribute("latest").start();

    }

    @Click(R.id.image4)
    void image4Click() {
        // Uses the label currently shown in txt4 as the screen title and passes type 4.
        StoreBannerActivity_.intent(getContext()).mTitle(mTextView4.getText().toString()).type(4).start();
    }

    /**
     * 获取优惠券对话框数据后返回
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        // Results of any other type are ignored.
        if (responseObj instanceof CouponsDialogModel) {
            CouponsDialogModel model = (CouponsDialogModel) responseObj;
            // Status "0" shows the dialog in its default mode, and "1" switches it to TO_PRODUCT
            // first. Any other status, including null, shows nothing, since TextUtils.equals
            // accepts null.
            if (TextUtils.equals(model.getStatus(), "0")) {
                CouponDialog dialog = new CouponDialog(getContext());
                dialog.initData(model);
                dialog.show();
            } else if (TextUtils.equals(model.getStatus(), "1")) {
                CouponDialog dialog = new CouponDialog(getContext());
                dialog.initData(model);
                dialog.setType(CouponDialog.CouponType.TO_PRODUCT);
                dialog.show();
            }
        }
    }

    /**
     * Nothing needs to happen when loading finishes.
     */
    @Override
    public void loadFinish() {

    }
}
