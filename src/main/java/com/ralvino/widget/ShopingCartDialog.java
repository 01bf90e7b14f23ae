/*
 * Shows a full-screen dialog with a product photo and a row of single-select option chips. init
 * loads the photo and adds the chips. The cart button plays an animation in which a copy of the
 * photo flies into the cart view and shrinks as it goes. Tapping the close area dismisses the
 * dialog.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.utils.DensityUtil;
import com.ralvino.utils.ImageUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

import info.hoang8f.widget.FButton;

public class ShopingCartDialog extends Dialog implements View.OnClickListener {

    private ImageView mImageViewProductPhoto;
    private FButton mButtonToChart;
    private FlowLayout mFlowLayout;
    private View mViewCart;
    /**
     * Tag for the overlay that toCartAnim adds. findViewWithTag compares the boxed Integer with
     * equals, so each run can find and remove the previous overlay.
     */
    private int ANIM_LAYOUT_ID = Integer.MAX_VALUE;

    public ShopingCartDialog(Context context) {
        super(context, R.style.select_photo_dialog);
        setContentView(R.layout.dialog_shoping_cart);
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        mViewCart = findViewById(R.id.cart);
        mImageViewProductPhoto = (ImageView) findViewById(R.id.product_photo);
        mButtonToChart = (FButton) findViewById(R.id.to_chart);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        findViewById(R.id.click_view).setOnClickListener(this);
        mButtonToChart.setOnClickListener(this);
    }

    /**
     * Each call appends six more chips and keeps any chips added before.
     */
    public void init(ProductDetailsModel model) {
        // space sets the chip margins and padding. If dip2px returns 16, each chip has 8 above and
        // below and 16 on the right, with padding of 16 horizontally and 8 vertically.
        int space = DensityUtil.dip2px(ShopingCartDialog.this.getContext(), 8);
        String s = "呵呵";
        Picasso.with(getContext())
                .load(ImageUtils.getLargeImgUrl(model.getPoster()))
                .fit().centerInside().placeholder(R.drawable.loading)
                .into(mImageViewProductPhoto);
        for (int i = 0; i < 6; i++) {
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, space / 2, space, space / 2);
            CheckableTextView textView = new CheckableTextView(getContext(), null);
            textView.setLayoutParams(params);
            textView.setTextColor(getContext().getResources().getColor(R.color.following_button_color));
            textView.setBackgroundResource(R.drawable.selector_d_button);
            textView.setPadding(space, space / 2, space, space / 2);
            // The label grows on every pass, so chip i shows i + 2 copies of the starting text:
            // two on the first chip and seven on the sixth.
            s += "呵呵";
            textView.setText(s);
            mFlowLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All chips are cleared before the tapped one is checked, so at most one stays
                    // checked. Tapping the chip that is already checked leaves it checked.
                    clearAllChecked();
                    CheckableTextView childItem = (CheckableTextView) v;
                    if (!childItem.isChecked()) {
                        childItem.setChecked(true);
                    }
                }
            });
        }
    }

    /**
     * Every child of the flow layout is cast to CheckableTextView, so the layout must hold nothing
     * else.
     */
    private void clearAllChecked() {
        int item_count = mFlowLayout.getChildCount();
        for (int i = 0; i < item_count; i++) {
            CheckableTextView view = (CheckableTextView) mFlowLayout.getChildAt(i);
            view.setChecked(false);
        }
    }

    // 执行动画
    private void toCartAnim() {

        // Both positions are window coordinates, the same space used by the overlay added to the
        // dialog's root view.
        int[] locationIMG = new int[2];
        mImageViewProductPhoto.getLocationInWindow(locationIMG);
        int[] locationEnd = new int[2];
        mViewCart.getLocationInWindow(locationEnd);
        ViewGroup rootView = (ViewGroup) mViewCart.getRootView();

        // 动画容器
        LinearLayout animLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setTag(ANIM_LAYOUT_ID);
        animLayout.setBackgroundColor(Color.parseColor("#00000000"));
        final ImageView toCartImg = new ImageView(getContext());
        animLayout.addView(toCartImg);
        toCartImg.setImageDrawable(mImageViewProductPhoto.getDrawable());
        LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewHelper.setX(toCartImg, locationIMG[0]);
        ViewHelper.setY(toCartImg, locationIMG[1]);
        toCartImg.setLayoutParams(lpa);
        // Removing the previous overlay first keeps repeated taps from stacking overlays. The
        // newest overlay stays in the root view after its animation ends.
        rootView.removeView(rootView.findViewWithTag(ANIM_LAYOUT_ID));
        rootView.addView(animLayout);

        // The target centres a photo-sized box on the cart. With the cart at x 600 and 80 wide,
        // and a photo 300 wide, x is 600 + 40 - 150 = 490. The copy also shrinks to a fifth of its
        // size.
        ViewPropertyAnimator va = ViewPropertyAnimator
                .animate(toCartImg)
                .x(locationEnd[0] + mViewCart.getWidth() / 2 - mImageViewProductPhoto.getWidth() / 2)
                .y(locationEnd[1] + mViewCart.getHeight() / 2 - mImageViewProductPhoto.getHeight() / 2)
                .scaleX(0.2f)
                .scaleY(0.2f);
        va.setDuration(500);
        // The overshoot carries the copy slightly past the target before it settles, all within
        // the 500 ms.
        va.setInterpolator(new OvershootInterpolator());
        va.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Fades the copy out once it reaches the cart.
                ViewPropertyAnimator.animate(toCartImg).alpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close area dismisses the dialog. The cart button only plays the animation and leaves
        // the dialog open.
        switch (v.getId()) {
            case R.id.click_view:
                dismiss();
                break;
            case R.id.to_chart:
                toCartAnim();

                break;
        }
    }

}
