/*
 * Shows the signed-in user's profile page (counts, balance, avatar, gender and check-in state),
 * with pull-to-refresh reloading it from the server. After views are bound, init reads the user
 * id, makes this fragment the pull-to-refresh handler and draws whatever JSON is cached. refresh
 * asks MyLogic for user info, and the answer comes back through success, which draws the page and
 * writes both cache entries. The isCahce argument decides whether pull-to-refresh setup happens at
 * once or only when the short-lived cache entry is missing. EventBus events between onCreate and
 * onDestroy patch the name or location, drop the short-lived entry, or start a refresh.
 */
package com.ralvino.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.MyUserModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.network.ACache;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.MyOrderActivity_;
import com.ralvino.ui.activity.UserHomePageActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.CheckableTextView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Acts both as the MyLogic callback (success, loadFinish) and as the pull-to-refresh handler, so
 * the pull gesture and the data it produces both land on this one object.
 */
@EFragment(R.layout.fragment_main_my)
public class MainMyFragment extends BaseFragment implements BaseLogic.DHLogicHandle, PtrHandler {

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.layout_root)
    View mLayoutRoot;
    @ViewById(R.id.my_points)
    TextView mTextViewPoints;             //积分
    @ViewById(R.id.following_count)
    TextView mTextViewFollowingCount;     //我关注的人数
    @ViewById(R.id.followers_count)
    TextView mTextViewFollowersCount;     //关注我的人数
    @ViewById(R.id.moment_count)
    TextView mTextViewMomentCount;     //动态数

    @ViewById(R.id.check_in)
    CheckableTextView mTextViewCheckIn;     //签到
    @ViewById(R.id.my_news)
    TextView mTextFollowNew;     //新关注提示
    @ViewById(R.id.personal_info_avatar)
    ImageView mImageViewAvatar;              //头像
    @ViewById(R.id.user_gender)
    ImageView mImageViewGender;              //性别
    @ViewById(R.id.personal_info_name)
    TextView mTextViewUserName;            //用户名
    @ViewById(R.id.personal_info_from)
    TextView mTextViewUserFrom;             //来自哪里
    @ViewById(R.id.my_balance_amount)
    TextView mTextViewBalanceAmount;     //余额
    @ViewById(R.id.vip)
    ImageView mImageViewVip;             //vip标志

    @ColorRes
    int background_color;

    /**
     * When 1, pull-to-refresh setup waits for loadCache and happens only if no short-lived cache
     * entry is found. Any other value, including the default 0 when the argument is absent, sets
     * it up right away in initView.
     */
    @FragmentArg
    int isCahce;

    /**
     * Two cache keys hold the same JSON text: PAGE_ID is saved with a 1800 time limit, and CACHE
     * is saved with no limit and serves as the fallback.
     */
    private final String PAGE_ID = "1000004";
    private final String CACHE = "long_cache_" + PAGE_ID;

    private DHHttpClient httpClient;
    private AccountManager accountManager;

    private String uid;

    /**
     * initView must run first, because loadCache may call success, which needs accountManager and
     * the bound views, and may call configPtr on the layout.
     */
    @AfterViews
    void init() {
        initView();
        loadCache();
    }

    private void initView() {
        httpClient = getHttpClicet();
        accountManager = AccountManager.newInstance(getActivity());
        // uid is read once here and reused by every request and by the screens that take a uid.
        uid = accountManager.getUserId();

        mPtrFrameLayout.setPtrHandler(this);

        if (isCahce != 1) {
            getDisplay().configPtr(mPtrFrameLayout);
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        // The result comes back later through success and loadFinish on this fragment, not as a
        // return value.
        MyLogic.Instance().getUserInfo(getActivity(), httpClient, this, uid);
    }

    /**
     * 显示内容
     *
     * @param my
     */
    private void refreshView(MyUserModel my) {
        // Made visible here, so the page content appears once the first model is drawn, whether it
        // comes from the cache or the server.
        mLayoutRoot.setVisibility(View.VISIBLE);

        UserModel user = my.getUser();

        // These values are copied into AccountManager on every draw, including draws from cached
        // JSON.
        accountManager.setIdentityTags(user.getIdentity_tags());
        accountManager.setUserMobile(user.getMobile());
        accountManager.setDetailStatus(user.getDetail_status());

        NotifyCacheManager notifyCacheManager = NotifyCacheManager.newInstance(getActivity());

        // The badge shows while the stored count of new followers is above zero. Tapping the
        // followers row hides it again in myFollowersClick, but that does not change the count
        // here.
        if (notifyCacheManager.getNewFollowCount() > 0) {
            mTextFollowNew.setVisibility(View.VISIBLE);
        } else {
            mTextFollowNew.setVisibility(View.GONE);
        }

        //头像
        Picasso.with(getActivity())
                .load(ImageUtils.getThumbImgUrl(user.getAvatar()))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(PicassoTransfUtils.getImageTransf(100))
                .error(R.drawable.ic_user)
                .into(mImageViewAvatar);

        //是否为Vip
        mImageViewVip.setImageResource(user.getVipResId());

        //用户名
        mTextViewUserName.setText(user.getName());

        //性别
        setGender(user.getGender_value());

        //来自哪里
        mTextViewUserFrom.setText(user.getLocation());

        //余额
        mTextViewBalanceAmount.setText("￥" + user.getBalance_amount());
        // Appending "" turns each count into a String, so setText receives text rather than a
        // number it could treat as a resource id.
        mTextViewFollowingCount.setText(user.getFollowed_users_count() + "");
        mTextViewFollowersCount.setText(user.getFollowers_count() + "");
        mTextViewMomentCount.setText(user.getFeeds_count() + "");

        //签到
        setCheckIn(user.isCheckin());
    }

    /**
     * The checked state, enabled state and label change together. Once checked, the view is
     * disabled, so the check-in click can't fire again until a later draw passes false.
     */
    private void setCheckIn(boolean isCheckIn) {
        mTextViewCheckIn.setChecked(isCheckIn);

        if (isCheckIn) {
            mTextViewCheckIn.setEnabled(false);
            mTextViewCheckIn.setText("已签到");
        } else {
            mTextViewCheckIn.setEnabled(true);
            mTextViewCheckIn.setText("签到");
        }
    }

    /**
     * gender is compared as a string: "1" shows male, "0" shows female, and anything else,
     * including null, hides the icon. TextUtils.equals accepts null.
     */
    private void setGender(String gender) {
        if (TextUtils.equals(gender, "1")) {
            mImageViewGender.setVisibility(View.VISIBLE);
            mImageViewGender.setImageResource(R.drawable.male);
        } else if (TextUtils.equals(gender, "0")) {
            mImageViewGender.setVisibility(View.VISIBLE);
            mImageViewGender.setImageResource(R.drawable.female);
        } else {
            mImageViewGender.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null JSON is skipped so neither entry is overwritten with nothing. Otherwise the
     * time-limited PAGE_ID entry and the unlimited CACHE entry both get the same text.
     */
    private void saveCache(String jsonCahce) {
        if (!TextUtils.isEmpty(jsonCahce)) {
            ACache.get(getActivity()).put(PAGE_ID, jsonCahce, 1800);
            ACache.get(getActivity()).put(CACHE, jsonCahce);
        }
    }

    /**
     * Prefers the time-limited entry and falls back to the CACHE entry only when that one reads
     * back empty. Each hit goes through success with status 200, so it is drawn and saved again
     * exactly like a server result.
     */
    private void loadCache() {
        String jsonCache = ACache.get(getActivity()).getAsString(PAGE_ID);

        if (!TextUtils.isEmpty(jsonCache)) {
            MyUserModel my = MyUserModel.getData(jsonCache, MyUserModel.class);
            success(200, my);
        } else {
            jsonCache = ACache.get(getActivity()).getAsString(CACHE);

            if (!TextUtils.isEmpty(jsonCache)) {
                MyUserModel my = MyUserModel.getData(jsonCache, MyUserModel.class);
                success(200, my);
            }

            // In deferred mode, pull-to-refresh setup happens only on this path, that is, when the
            // time-limited entry is empty, even if the fallback entry was drawn.
            if (isCahce == 1) {
                getDisplay().configPtr(mPtrFrameLayout);
            }
        }
    }

    /**
     * 个人资料
     */
    @Click(R.id.my_account)
    void myInfoClick() {
        UserHomePageActivity_.intent(this).uid(uid).start();
    }

    /**
     * 我的订单
     */
    @Click(R.id.my_order)
    void myOrderClick() {
        MyOrderActivity_.intent(this).start();
    }

    /**
     * 我的收藏
     */
    @Click(R.id.my_favorites)
    void myFavoriteClick() {
        // type picks the screen inside MyOperationActivity_. This fragment uses the codes 1 to 8,
        // 11 and 14, and adds uid only for 4, 5, 11 and 14.
        MyOperationActivity_.intent(this).type(1).start();
    }

    /**
     * 我的优惠券
     */
    @Click(R.id.my_coupons)
    void myCouponsClick() {
        MyOperationActivity_.intent(this).type(2).start();
    }

    /**
     * 我的积分
     */
    @Click(R.id.my_points)
    void myPointsClick() {
        MyOperationActivity_.intent(this).type(3).start();
    }

    /**
     * 我关注的
     */
    @Click(R.id.my_following)
    void myFollowingClick() {
        MyOperationActivity_.intent(this).type(4).uid(uid).start();
    }

    /**
     * 关注我的
     */
    @Click(R.id.my_followers)
    void myFollowersClick() {
        mTextFollowNew.setVisibility(View.GONE);
        MyOperationActivity_.intent(this).type(5).uid(uid).start();
    }

    /**
     * 我的动态
     */
    @Click(R.id.my_moment)
    void myMomentClick() {
        UserHomePageActivity_.intent(this).uid(uid).isHideHeader(true).start();
    }

    /**
     * 邀请好友
     */
    @Click(R.id.my_inviting_friends)
    void myInvitingFriendsClick() {
        MyOperationActivity_.intent(this).type(6).start();
    }

    /**
     * 通知设置
     */
    @Click(R.id.my_notice_setting)
    void myNoticeSettingClick() {
        MyOperationActivity_.intent(this).type(7).start();
    }

    /**
     * 我的账户设置
     */
    @Click(R.id.my_account_setting)
    void myAccountSettingClick() {
        MyOperationActivity_.intent(this).type(8).start();
    }


    /**
     * 我的余额
     */
    @Click(R.id.my_balance)
    void myBalenceClick() {
        // money gets the balance exactly as displayed, including the ￥ prefix (for example
        // "￥12.5"), or whatever the view holds before the first draw.
        MyOperationActivity_.intent(this).type(11).money(mTextViewBalanceAmount.getText().toString()).uid(uid).start();
    }

    /**
     * 我发起的
     */
    @Click(R.id.my_start)
    void myStartClick() {
        MyOperationActivity_.intent(this).type(14).money(mTextViewBalanceAmount.getText().toString()).uid(uid).start();
    }

    /**
     * 签到
     */
    @Click(R.id.check_in)
    void checkInClick() {
        // The button is marked checked and disabled before the request is sent, so a second tap
        // can't send it again. success redraws only for MyUserModel results.
        setCheckIn(true);
        MyLogic.Instance().getCheckInInfo(getActivity(), httpClient, this, uid);
    }

    @Override
    public void success(int status, Object beanData) {
        // Callbacks can arrive after the fragment is detached. With no activity there is nothing
        // to draw into, so the result is dropped.
        if (getActivity() == null) {
            return;
        }

        // Only MyUserModel results are handled; any other bean type passed here is ignored.
        if (beanData instanceof MyUserModel) {
            MyUserModel my = (MyUserModel) beanData;

            refreshView(my);

            saveCache(my.getJsonCache());
        }
    }

    @Override
    public void loadFinish() {
        // Called when a request ends, so the pull-to-refresh header closes.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull-down starts only when the content is scrolled to its top, using the library's
        // default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }

    /**
     * EventBus delivers this on the main thread. A name or location edit patches the text in place
     * and removes the time-limited entry, so the next loadCache falls back to the unlimited entry.
     */
    public void onEventMainThread(StringChangedEvent event) {
        if (event.type == EventManager.EVENT_EDIT_USER_NAME) {
            mTextViewUserName.setText(event.str);
            ACache.get(getActivity()).remove(PAGE_ID);
        } else if (event.type == EventManager.EVENT_EDIT_USER_ADDRESS) {
            mTextViewUserFrom.setText(event.str);
            ACache.get(getActivity()).remove(PAGE_ID);
        }
    }

    /**
     * Any String posted on the bus arrives here, but only "refresh_user_home_page" acts. It starts
     * the pull-to-refresh animation, which calls onRefreshBegin and so refresh.
     */
    public void onEventMainThread(String event) {
        if (event.equals("refresh_user_home_page")) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events posted while the fragment is stopped
        // are still delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no event reaches the fragment during teardown, then cancels
        // outstanding requests on this fragment's client.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }
}
