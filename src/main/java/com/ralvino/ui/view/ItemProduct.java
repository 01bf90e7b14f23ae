/*
 * Reward project card that shows the poster, progress figures, a status label, and the owner with
 * a follow button. It lets the user follow the owner, open the owner's page or open the project.
 * setData stores the project id and the owner uid in fields that the click handlers read later,
 * and setFollowButton sets the NotifyCacheManager that success needs. A follow click shows the
 * activity's loading dialog and passes this view as handler to MyLogic.follow; success then
 * updates the cached follow lists and the button, and loadFinish closes the dialog. The handlers
 * cast the context to BaseActivity, so the view must be hosted in one.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.DeviceUtils;
import com.ralvino.utils.ImageOptionsUtils;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.CheckableTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;

/**
 * 奖励项目 item
 */
@EViewGroup(R.layout.item_product)
public class ItemProduct extends LinearLayout implements BaseLogic.DHLogicHandle {
    /**
     * Button texts for the mutual, following and not-following states, set by eachFollow2view,
     * follow2view and unfollow2view.
     */
    @StringRes
    String op_each_follow;
    @StringRes
    String op_followed;
    @StringRes
    String op_following;

    @ColorRes
    int color_labe1_bg;// 距开始 背景颜色

    @ColorRes
    int color_labe4_bg;// 筹资结束 背景颜色

    @ViewById(R.id.product_image)
    ImageView mImageViewProduct;//产品图

    @ViewById(R.id.user_avatar)
    ImageView mImageViewAcatar;//用户头像

    @ViewById(R.id.vip)
    ImageView mImageViewVip;//用户vip图

@ViewById(R.id.follower_button)
CheckableTextView mFollowerButton;//关注按钮

    @ViewById(R.id.product_title)
    TextView mTextViewTitle;//产品标题

    @ViewById(R.id.desc)
    TextView mTextViewDesc;//描述

    @ViewById(R.id.user_name)
    TextView mTextViewUserName;//用户名字

    @ViewById(R.id.product_pledged)
    TextView mTextViewPledged;//众筹钱

    @ViewById(R.id.funded)
    TextView mTextViewFunded;//众筹进度

    @ViewById(R.id.days_to_go)
    TextView mTextViewDaysToGo;//剩余天数

    @ViewById(R.id.backers)
    TextView mTextViewBackers;//支持者

    @ViewById(R.id.product_progress)
    ProgressBar mProgressBar;//进度条

    @ViewById(R.id.label_left)
    TextView mTextViewLabelLeft;

    @ViewById(R.id.label_right)
    TextView mTextViewLabelRight;// 右侧 时间

    @ViewById(R.id.layout_img)
    RelativeLayout mLayoutImg; // 图片 Layout

    @ViewById(R.id.layout_lable)
    LinearLayout mLayoutLable;

    @ViewById(R.id.layout_operated)
    LinearLayout mLayoutOperated;

    @ViewById(R.id.layout_content)
    LinearLayout mLayoutRootContent;

    @DimensionRes
    float space2;

    /**
     * Project id as a string, set in setData and read by toDetails.
     */
    private String pid;
    /**
     * Owner uid last passed to setFollowButton; toUser, follow and success all act on it.
     */
    private String currentUid;

    /**
     * Set in setFollowButton; success uses it to update the cached follow lists.
     */
    private NotifyCacheManager manager;

    public ItemProduct(Context context) {
        super(context);
    }

    public void setDesc(String desc) {
        mTextViewDesc.setVisibility(VISIBLE);
        mTextViewDesc.setText(desc);
    }

    public void setData(ProductModel model) {
        pid = model.getId() + "";
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // The image area's height is its width times this fixed ratio. With a 1080 px screen and a
        // space2 of 30 px, the width is 1080 - 60 = 1020 and the height is (int)(1020 × 0.74203) =
        // 756.
        double scale = 0.7420289855072464;
        float singleWidth = screenWidth - 2 * space2;
        int mHeight = (int) (singleWidth * scale);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLayoutImg.getLayoutParams();
        // Width stays MATCH_PARENT instead of the computed width; only the height comes from the
        // calculation.
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = mHeight;
        mLayoutImg.setLayoutParams(lp);

        mTextViewPledged.setText(model.getProject_amount());
        // For example, progress 85 shows "已达85%"; the bar itself uses the separate progress value.
        mTextViewFunded.setText("已达" + model.getProject_progress() + "%");
        mProgressBar.setProgress(model.getProject_progress_value());
        mTextViewDaysToGo.setText(model.getTarget_time_day());
        mTextViewBackers.setText(model.getProject_backers_count());

        // Status 1 takes its label time from the start time, and all other statuses pass the
        // target time. Progress of 100 or more marks the project as finished, and only the status
        // 3 label uses that flag.
        if (model.getStatusInt() == 1) {
            setLabel(model.getStatusInt(), model.getProject_progress() >= 100 ? true : false, model.getStart_time_timestamp());
        } else if (model.getStatusInt() == 3) {
            setLabel(model.getStatusInt(), model.getProject_progress() >= 100 ? true : false, model.getTarget_time_timestampe());
        } else {
            setLabel(model.getStatusInt(), model.getProject_progress() >= 100 ? true : false, model.getTarget_time_timestampe());
        }

        // The avatar goes through the transform that PicassoTransfUtils builds from 100f, and
        // falls back to ic_user while it loads or when it fails.
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(model.getProject_owner_avatar()))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100f))
                .error(R.drawable.ic_user)
                .into(mImageViewAcatar);
        mTextViewUserName.setText(model.getProject_owner());
        mImageViewVip.setImageResource(model.getVipResId());
        setFollowButton(model.getProject_owner_id());

        mTextViewTitle.setText(model.getName());
        // The poster is loaded with Universal Image Loader using the browse options, while the
        // avatar above uses Picasso.
        ImageLoader.getInstance().displayImage(ImageUtils.getLargeImgUrl(model.getPoster()), mImageViewProduct, ImageOptionsUtils.getBrowseImageOption());
    }

    private void setLabel(int tag, boolean hasFinish, long time) {// 右侧 标签 时间
        // Status 2 and any unlisted value hide the label with INVISIBLE, so it keeps its space.
        switch (tag) {// 根据tag 设置右侧 表现
            case 1:// 距开始
                mTextViewLabelLeft.setBackgroundColor(color_labe1_bg);
                mLayoutLable.setVisibility(VISIBLE);
                mTextViewLabelLeft.setText("距开始");
                mTextViewLabelRight.setText(TimeUtils.getTimeDiff(time));
                break;
            case 2:// 进行中
                mLayoutLable.setVisibility(INVISIBLE);
                break;
            case 3:// 筹资结束
                mTextViewLabelLeft.setBackgroundColor(color_labe4_bg);
                mLayoutLable.setVisibility(VISIBLE);
                if (hasFinish) {
                    mTextViewLabelLeft.setText("筹资成功");
                } else {
                    mTextViewLabelLeft.setText("筹资失败");
                }
                // A zero time leaves the date text empty. For example, status 3 with 120% progress
                // shows 筹资成功 next to the formatted target date.
                mTextViewLabelRight.setText(time == 0 ? "" : TimeUtils.getTimeYMD(time));
                break;
            default:// 其它
                mLayoutLable.setVisibility(INVISIBLE);
                break;
        }
    }

    public void setFollowButton(String uid){

        currentUid = uid;
        manager = NotifyCacheManager.newInstance(getContext());
        AccountManager.newInstance(getContext());
        // Mutual follow is checked first, so a uid that is in both cached lists shows the
        // mutual-follow text. Only after that is the plain following list checked, and otherwise
        // the button shows the not-following state.
        if (manager.hasIds(manager.getFollowEach(),uid)) {
            eachFollow2view();
            return;
        }
        if (manager.hasIds(manager.getFollowing(), uid)) {
            follow2view();
            return;
        }
        unfollow2view();
    }

    private void follow2view() {
        mFollowerButton.setText(op_followed);
        mFollowerButton.setChecked(true);
    }

    private void unfollow2view() {
        mFollowerButton.setText(op_following);
        mFollowerButton.setChecked(false);
    }

    private void eachFollow2view() {
        mFollowerButton.setText(op_each_follow);
        mFollowerButton.setChecked(true);
    }

    @Click(R.id.follower_button)
    void followBtnClick(View v) {
        follow();
    }

    @Click({R.id.user_avatar, R.id.user_name})
    void toUser() {
        // Logged-out users are sent through toHome with code 256 instead of opening the user page.
        if (((BaseActivity) getContext()).isIslogin()) {
            UserHomePageActivity_.intent(getContext()).uid(currentUid).start();
        } else {
            ((BaseActivity) getContext()).toHome(256);
        }
    }

    @Click(R.id.layout_content)
    void toDetails() {
        ProductDetailsActivity_.intent(getContext()).projectId(pid).start();
    }

    private void follow() {
        BaseActivity act = ((BaseActivity) getContext());
        act.showLoadingDialog();
        // The request runs through MyLogic with this view as its callback; the dialog shown above
        // is closed in loadFinish.
        MyLogic.Instance().follow(getContext(), act.getHttpClient(), this, currentUid);

    }

    @Override
    public void success(int logicId, Object model) {
        // The model is cast to FollowResponseModel, so the follow logic must deliver that type.
        FollowResponseModel res = (FollowResponseModel) model;
        String fStatus = res.getFollow_status();
        // Status "0" removes the uid from both cached lists, "1" adds it to the following list
        // only, and "2" adds it to both. Any other value changes neither the lists nor the button.
        switch (fStatus) {
            case "0":// 未关注状态
                manager.removeFollwingId(currentUid);
                manager.removeFollwEachId(currentUid);
                unfollow2view();
                break;
            case "1":// 关注单方状态
                manager.addFollwingId(currentUid);
                follow2view();
                break;
            case "2":// 相互关注
                manager.addFollwingId(currentUid);
                manager.addFollwEachId(currentUid);
                eachFollow2view();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadFinish() {
        BaseActivity act = ((BaseActivity) getContext());
        act.dismissLoadingDialog();
    }

}
