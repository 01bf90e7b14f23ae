/*
 * Fills a product pay-list header with the owner's avatar and name line, a live
 * day/hour/minute/second countdown while the product status is 1, and a follow button that
 * reflects the cached follow lists. setData drives the avatar, text and timer, and setOperatedUser
 * drives the follow button. setFollowButton must run before a follow click or a success callback,
 * because it sets both currentUid and manager. A click sends the follow request through MyLogic
 * with this view as the handler. success then updates the cache and the button, and loadFinish
 * closes the loading dialog.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.objectmodel.OperatedUserModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.CheckableTextView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.header_pay_list)
public class HeaderPayList extends LinearLayout implements BaseLogic.DHLogicHandle {

    /**
     * This is the running countdown, if any; the attach and detach hooks only restart or cancel it
     * when it is non-null.
     */
    private CountDownTimer timer;
    /**
     * Holds the start timestamp rather than the remaining time, so a rebuilt timer recomputes its
     * duration from the current clock.
     */
    private long timerMills;

    @ViewById(R.id.photo)
    ImageView mImageViewPhoto;
    @ViewById(R.id.line1)
    LinearLayout mLayoutLine1;

    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    @ViewById(R.id.content)
    TextView mTextViewContent;
    @ViewById(R.id.start_time)
    TextView mTextviewStartTime;
    @ViewById(R.id.layout_time)
    LinearLayout mLayoutTime;
    @ViewById(R.id.time_day)
    TextView mTextViewTimeDay;
    @ViewById(R.id.time_hour)
    TextView mTextViewTimeHour;
    @ViewById(R.id.time_min)
    TextView mTextViewTimeMin;
    @ViewById(R.id.time_s)
    TextView mTextViewTimeS;
    @ViewById(R.id.follower_button)
    CheckableTextView mImageButtonFollower;

    /**
     * Stays null until setFollowButton runs, and success depends on it.
     */
    private NotifyCacheManager manager;

    @StringRes
    String op_following,op_followed,op_each_follow;

    /**
     * The project owner's id, used as the target when the avatar is tapped.
     */
    private String userId;
    public HeaderPayList(Context context) {
        super(context);
    }

    public void setData(ProductDetailsModel productDetailsModel) {
        userId = productDetailsModel.getProject_owner_id();
        Picasso.with(getContext())
                .load(ImageUtils.getThumbImgUrl(
                        productDetailsModel.getProject_owner_avatar()))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100))
                .error(R.drawable.ic_user)
                .into(mImageViewPhoto);
        mTextViewContent.setText("由"+productDetailsModel.getProject_owner() +"\n发货并提供售后服务");


        // The countdown is shown only for status 1; any other status hides the time row and starts
        // no timer.
        if (productDetailsModel.getStatusInt() == 1) {
            mLayoutTime.setVisibility(VISIBLE);
            initTimer(productDetailsModel.getStart_time_timestamp());
        } else {
            mLayoutTime.setVisibility(GONE);
        }
    }



    private String currentUid;
    public void setOperatedUser(OperatedUserModel operatedUser) {
        // A null user hides the whole first line, and currentUid keeps whatever value it had
        // before.
        if (operatedUser == null){
            mLayoutLine1.setVisibility(GONE);
        }else {
            // Any exception thrown while loading the avatar, setting the button or setting the VIP
            // icon is only printed, so the view can be left partly updated.
            try {
                Picasso.with(getContext())
                        .load(ImageUtils.getThumbImgUrl(operatedUser.getAvatar()))
                        .fit()
                        .placeholder(R.drawable.ic_user)
                        .transform(PicassoTransfUtils.getImageTransf(100))
                        .error(R.drawable.ic_user)
                        .into(mImageViewPhoto);
                setFollowButton(operatedUser);
                mImageViewVip.setImageResource(operatedUser.getVipResId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFollowButton(OperatedUserModel operatedUser){
        mImageButtonFollower.setVisibility(VISIBLE);
        manager = NotifyCacheManager.newInstance(getContext());
        AccountManager accountManager = AccountManager.newInstance(getContext());
        accountManager.getUserId();
        currentUid = operatedUser.getId();
        // Mutual follow is checked first because success adds a mutual-follow id to the following
        // list too. Checking the following list first would label a mutual follow as merely
        // followed.
        if (manager.hasIds(manager.getFollowEach(), currentUid)){
            eachFollow2view();
        }else if (manager.hasIds(manager.getFollowing(), currentUid)){
            follow2view();
        }else {
            unfollow2view();
        }
    }

    private void follow2view(){
        mImageButtonFollower.setText(op_followed);
        mImageButtonFollower.setChecked(true);
    }
    private void unfollow2view(){
        mImageButtonFollower.setText(op_following);
        mImageButtonFollower.setChecked(false);
    }
    private void eachFollow2view(){
        mImageButtonFollower.setText(op_each_follow);
        mImageButtonFollower.setChecked(true);
    }

    @Click(R.id.photo)
    void headherClick(){
        // The cast assumes this view lives in a BaseActivity context, and it throws otherwise.
        BaseActivity activity = (BaseActivity) getContext();
        if (activity.isIslogin()){
            UserHomePageActivity_.intent(getContext()).uid(userId).start();
        }else {
            activity.toHome(256);
        }
    }

    @Click(R.id.follower_button)
    void followBtnClick(){
        BaseActivity activity = (BaseActivity) getContext();
        // The dialog opened here is closed in loadFinish once the request ends.
        activity.showLoadingDialog();
        MyLogic.Instance().follow(getContext(), activity.getHttpClient(), this, currentUid);
    }


    /**
     * Index 0 is days, shown unpadded. Indexes 1 to 3 are hours, minutes and seconds, each
     * left-padded to two digits, so 7 becomes "07" and 12 stays "12".
     */
    public void updateTimeText(long[] timeArry) {
        String shour;
        if (("" + timeArry[1]).length() <= 1) {
            shour = "0" + timeArry[1];
        } else {
            shour = "" + timeArry[1];
        }
        String sminute;
        if (("" + timeArry[2]).length() <= 1) {
            sminute = "0" + timeArry[2];
        } else {
            sminute = "" + timeArry[2];
        }
        String ssecond;
        if (("" + timeArry[3]).length() <= 1) {
            ssecond = "0" + timeArry[3];
        } else {
            ssecond = "" + timeArry[3];
        }
        mTextViewTimeDay.setText("" + timeArry[0]);
        mTextViewTimeHour.setText(shour);
        mTextViewTimeMin.setText(sminute);
        mTextViewTimeS.setText(ssecond);
    }

    private void initTimer(long mills) {
        // Cancelling first means a repeated setData call leaves only one timer ticking.
        if (timer != null) {
            timer.cancel();
        }
        timerMills = mills;
        // The second count from TimeUtils.getSeconeDiff is scaled to milliseconds, so 90 seconds
        // gives a 90000 ms timer ticking every 1000 ms.
        timer = new CountDownTimer(TimeUtils.getSeconeDiff(mills) * 1000L,
                1000 // 计时的间隔
        ) {
            @Override
            public void onTick(long millisUntilFinished) {// 计时过程
                long[] timeArry = TimeUtils.getTimeDiffModel(millisUntilFinished);
                updateTimeText(timeArry);
            }

            @Override
            public void onFinish() {// 计时完毕时触发
                // Hides the time row when the countdown ends, and the digits keep their last shown
                // values.
                mLayoutTime.setVisibility(GONE);
            }
        };
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts from the stored timestamp, because the timer was cancelled on detach and would
        // otherwise not tick again after reattaching.
        if (timer != null) {
            initTimer(timerMills);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops ticks from reaching a view that is no longer on screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void success(int id, Object obj) {
        // The id argument is ignored, and the result is assumed to be a FollowResponseModel.
        FollowResponseModel followResponseModel = (FollowResponseModel) obj;

        // Status "0" clears both lists, "1" adds to following only, and "2" adds to both. Any
        // other string leaves the cache and the button unchanged.
        switch (followResponseModel.getFollow_status()){
            case "0":
                manager.removeFollwingId(currentUid);
                manager.removeFollwEachId(currentUid);
                unfollow2view();
                break;
            case "1":
                manager.addFollwingId(currentUid);
                follow2view();
                break;
            case "2":
                manager.addFollwingId(currentUid);
                manager.addFollwEachId(currentUid);
                eachFollow2view();
                break;
        }

    }

    /**
     * Runs after the request whatever its outcome, which pairs it with the showLoadingDialog call
     * in followBtnClick.
     */
    @Override
    public void loadFinish() {
        BaseActivity activity = (BaseActivity) getContext();
        activity.dismissLoadingDialog();
    }
}
