/*
 * Fills a profile header from a UserModel and reacts to taps on it. setData copies the name,
 * avatar, counts and intro into the bound views, and for a logged-in viewer shows either an edit
 * button (own profile) or the follow and message controls. A follow tap sends a request through
 * MyLogic with this view as the callback. success() then reads the new follow status, redraws the
 * button, mirrors the status in NotifyCacheManager and moves the follower count by one. Three tabs
 * share one underline state in currentTab, and tab taps post a switch or refresh string on the
 * default EventBus; setUid must precede setData when the viewer is logged in.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.FollowResponseModel;
import com.ralvino.domain.model.objectmodel.UserModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.ConversationsActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;
import com.ralvino.ui.activity.UserInfoActivity_;
import com.ralvino.utils.ImageUtils;
import com.ralvino.utils.LogUtils;
import com.ralvino.utils.PicassoTransfUtils;
import com.ralvino.widget.CheckableTextView;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.header_user_home_page)
public class HeaderUserHomePage extends LinearLayout implements BaseLogic.DHLogicHandle{
    
    @StringRes
    String op_each_follow,op_followed,op_following;
    
    @ColorRes
    int color_btn_3,color_btn_4;
    
    @ColorRes
    int white,color_text3;
    
    
    @ViewById(R.id.focus_button)
    CheckableTextView mButtonFocus;
    
    @ViewById(R.id.edit_my_info_button)
    Button mButtonEditMyInfo;
    
    @ViewById(R.id.kenburns_view)
    KenBurnsView mKenBurnsView;
    
    @ViewById(R.id.personal_info_avatar)
    ImageView mImageViewAvatar;
    
    @ViewById(R.id.vip)
    ImageView mImageViewVip;
    
    @ViewById(R.id.user_name)
    TextView mTextViewName;
    
    @ViewById(R.id.user_created_at)
    TextView mTextViewCreatedAt;
    
    @ViewById(R.id.user_address)
    TextView mTextViewAddress;
    
    @ViewById(R.id.user_description)
    TextView mTextViewDescription;
    
    @ViewById(R.id.reviews_count)
    TextView mTextViewReviewsCount;
    
    @ViewById(R.id.following_count)
    TextView mTextViewFollowingCount;
    
    @ViewById(R.id.followers_count)
    TextView mTextViewFollowersCount;
    
    @ViewById(R.id.like_product)
    TextView mTextViewLikeProductCount;
    
    @ViewById(R.id.like_product_txt)
    TextView mTextViewLikeProductTxt;

    @ViewById(R.id.own_product)
    TextView mTextViewOwnProductCount;

    @ViewById(R.id.own_product_txt)
    TextView mTextViewOwnProductTxt;
    
    @ViewById(R.id.op_layout)
    LinearLayout mLayoutOp;
    
    @ViewById(R.id.tab_line1)
    View mViewLine1;
    
    @ViewById(R.id.tab_line2)
    View mViewLine2;
    
    @ViewById(R.id.tab_line3)
    View mViewLine3;
    
    @ViewById(R.id.send_msg)
    Button mButtonSendMsg;

    /**
     * Follow relation received in setData: 0, 1 and 2 select the button states in setFollowButton,
     * while any other value leaves the button as the layout shows it.
     */
    private int followStatus;
    
    /**
     * Follower count shown in followers_count, kept here so success() can step it up or down by
     * one without reloading the model.
     */
    private int followNumber;
    
    private int followed_count;
    
    /**
     * Tab whose underline is showing: 1 to 3, or 0 until setChecked or a tab tap sets it.
     */
    private int currentTab;
    
    private NotifyCacheManager cacheManager;
    
    private AccountManager accountManager;
    
    private String uid;
    
    /**
     * Last model passed to setData; descriptionClick reads its intro for the full-text dialog.
     */
    private UserModel model;
    
    private String uname;
    
    
    public HeaderUserHomePage(Context context) {
        super(context);
    }
    
    
    public void setUid(String uid){
        this.uid = uid;
    }
    

    /**
     * Writes to the bound views, so it must run after they are found. The cache and account
     * managers are obtained here, so setFollowButton and success() depend on setData having run
     * first.
     */
    public void setData(UserModel model) {

        this.model = model;
        
        mKenBurnsView.resume();
        
        cacheManager = NotifyCacheManager.newInstance(getContext());
        
        accountManager = AccountManager.newInstance(getContext());

        uname = model.getName();
        
        // Loads the large avatar variant, fitted to the view and passed through the transform
        // built with 100.0f; ic_user shows while loading and when loading fails.
        Picasso.with(getContext())
                .load(ImageUtils.getLargeImgUrl(model.getAvatar()))
                .fit()
                .placeholder(R.drawable.ic_user)
                .transform(
                        PicassoTransfUtils.getImageTransf(100.0f))
                .error(R.drawable.ic_user)
                .into(mImageViewAvatar);
        
        mImageViewVip.setImageResource(model.getVipResId());
        
        mTextViewName.setText(model.getName());
        
        // The created_at value is shown exactly as returned, with the fixed suffix appended.
        mTextViewCreatedAt.setText(model.getCreated_at() + "加入点名时间");
        
        mTextViewAddress.setText(model.getLocation());
        
        updateSignatur(model.getIntro());
        
        followStatus = model.getFollow_status();
        
        mTextViewReviewsCount.setText(model.getFeeds_count() + "");
        
        followed_count = model.getFollowed_users_count();
        
        mTextViewFollowingCount.setText(followed_count + "");
        
        followNumber = model.getFollowers_count();
        
        mTextViewFollowersCount.setText(followNumber + "");
        
        mTextViewLikeProductTxt.setText("发起");
        
        mTextViewOwnProductTxt.setText("支持");
        
        mTextViewLikeProductCount.setText(model.getInitiated_projects_count() + "");
        
        mTextViewOwnProductCount.setText(model.getBacked_projects_count() + "");
        
        // For anonymous viewers setOpButton is skipped, so the edit button and the follow and
        // message row keep whatever visibility the layout gives them.
        if(accountManager.isLogin()){
            setOpButton();
        }
        
    }
    
    
    /**
     * Changes only the shown name; uname, used as the conversation title, keeps the value from
     * setData.
     */
    public void upadteUserName(String name){
        mTextViewName.setText(name);
    }
    
    public void updateAddress(String address){
        
    }
    
    /**
     * Centers the intro when it takes two lines or fewer. TextView.getLineCount returns 0 while no
     * layout exists, so text set before the first layout pass is centered as well.
     */
    public void updateSignatur(String signatur){
        mTextViewDescription.setText(signatur);
        if(mTextViewDescription.getLineCount() <= 2){
            mTextViewDescription.setGravity(Gravity.CENTER);
        }
    }
    
    
    /**
     * Equal uid and logged-in user id shows the edit button; otherwise the follow and message row
     * appears with the follow button drawn from followStatus. uid.equals throws
     * NullPointerException if setUid was never called.
     */
    private void setOpButton(){
        if(uid.equals(accountManager.getUserId())){
            mButtonEditMyInfo.setVisibility(VISIBLE);
        }else{
            mLayoutOp.setVisibility(VISIBLE);
            setFollowButton(followStatus);
        }
    }
    
    /**
     * Keeps NotifyCacheManager's following and mutual-follow ids in line with the button. 0
     * removes uid from both and unchecks; 1 adds uid to following without touching the mutual set;
     * 2 adds it to both. Both 1 and 2 check the button.
     */
    private void setFollowButton(int followStatus){
        switch (followStatus) {
        case 0:
            cacheManager.removeFollwEachId(uid);
            cacheManager.removeFollwingId(uid);
            mButtonFocus.setText(op_following);
            mButtonFocus.setChecked(false);
            break;

        case 1:
            cacheManager.addFollwingId(uid);
            mButtonFocus.setText(op_followed);
            mButtonFocus.setChecked(true);
            break;
            
        case 2:
            cacheManager.addFollwingId(uid);
            cacheManager.addFollwEachId(uid);
            mButtonFocus.setText(op_each_follow);
            mButtonFocus.setChecked(true);
            break;
            
        default:
            break;
        }
    }
    
    private void hideAllLine(){
        mViewLine1.setVisibility(INVISIBLE);
        mViewLine2.setVisibility(INVISIBLE);
        mViewLine3.setVisibility(INVISIBLE);
    }
    
    /**
     * Moves the underline without posting any EventBus event, unlike the tab taps. A tab outside 1
     * to 3 hides every line but is still stored in currentTab.
     */
    public void setChecked(int tab){
        hideAllLine();
        if(tab == 1){
            mViewLine1.setVisibility(VISIBLE);
        }else if(tab == 2){
            mViewLine2.setVisibility(VISIBLE);
        }else if(tab == 3){
            mViewLine3.setVisibility(VISIBLE);
        }
        currentTab = tab;
    }
    
    public int getCurrentTab(){
        return currentTab;
    }
    
    
    @Click(R.id.edit_my_info_button)
    void editMyInfoClick(){
        UserInfoActivity_.intent(getContext()).start();
    }
    
    /**
     * Whether to follow or unfollow is decided inside MyLogic.follow. This view passes only the
     * uid and itself as handler, and redraws in success() when the request reports back.
     */
    @Click(R.id.focus_button)
    void focusClick(){
        /**
         * 没有关注的情况下
         * * 加关注
         * 已关注
         * * 取消关注
         */
       MyLogic.Instance().follow(getContext(), new DHHttpClient(getContext()), this, uid);
    }
    
    /**
     * Opens a conversation titled with the name from setData and addressed to uid.
     */
    @Click(R.id.send_msg)
    void toConverstions(){
        ConversationsActivity_.intent(getContext())
        .title(uname)
        .recipient_id(uid)
        .start();
    }
    
    /**
     * The count and its caption both open MyOperationActivity for this uid; type 4 and the title
     * are passed as they stand, and toFollowers below does the same with type 5.
     */
    @Click({R.id.following_count,R.id.following_txt})
    void toFollowing(){
        MyOperationActivity_.intent(getContext())
        .type(4)
        .uid(uid)
        .mtitle("关注")
        .start();
    }
    
    
    @Click({R.id.followers_count,R.id.followers_txt})
    void toFollowers(){
        MyOperationActivity_.intent(getContext())
        .type(5)
        .uid(uid)
        .mtitle("粉丝")
        .start();
    }
    
    
    /**
     * A tap on a different tab moves the underline and posts the tab-1 switch event. A tap on the
     * tab already shown posts only the refresh event and leaves the underline alone. tab2Click and
     * tab3Click follow the same pattern.
     */
    @Click(R.id.tab1)
    void tab1Click(){
        if(currentTab != 1){
            hideAllLine();
            mViewLine1.setVisibility(VISIBLE);
            currentTab = 1;
            EventBus.getDefault().post("to_user_page_tab1");
        }else{
            //当前大签，需要刷新列表
            EventBus.getDefault().post("to_refresh_user_page_tab1");
        }
    }
    
    @Click(R.id.tab2)
    void tab2Click(){
        if(currentTab != 2){
            hideAllLine();
            mViewLine2.setVisibility(VISIBLE);
            currentTab = 2;
            EventBus.getDefault().post("to_user_page_tab2");
        }else{
            //当前大签，需要刷新列表
            EventBus.getDefault().post("to_refresh_user_page_tab2");
        }
    }
    
    @Click(R.id.tab3)
    void tab3Click(){
        if(currentTab != 3){
            hideAllLine();
            mViewLine3.setVisibility(VISIBLE);
            currentTab = 3;
            EventBus.getDefault().post("to_user_page_tab3");
        }else{
            //当前大签，需要刷新列表
            EventBus.getDefault().post("to_refresh_user_page_tab3");
        }
    }
    
    
    /**
     * Shows the full intro in a dialog only when the visible text looks cut. The description must
     * be laid out and span more than two lines, and then either the last line is ellipsized or
     * there are more than three lines. Example: 3 lines with the last ellipsized opens it, 3 lines
     * without ellipsis does nothing, and 4 lines opens it.
     */
    @Click(R.id.user_description)
    void descriptionClick(){
        Layout layout = mTextViewDescription.getLayout();
        if(layout == null){
            return ;
        }
        int line = layout.getLineCount();
        LogUtils.d("line:" + line);
        LogUtils.d("getEllipsisCount:" + layout.getEllipsisCount(line - 1));
        if(line <= 2){
            return ;
        }
        if(layout.getEllipsisCount(line - 1) > 0 || line > 3){
            new MaterialDialog.Builder(getContext()).title("个性签名")
                    .negativeText("返回").negativeColorRes(R.color.color_text2)
                    .content(model.getIntro()).show();
        }
    }

    /**
     * Callback of the follow request. The local model shadows the field, and Integer.parseInt
     * throws NumberFormatException on a non-numeric status. Any nonzero status counts as one more
     * follower: with followNumber 10, a reply of 1 shows 11, and a later reply of 0 shows 10
     * again.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        FollowResponseModel model = (FollowResponseModel)responseObj;
        int status = Integer.parseInt(model.getFollow_status());
        setFollowButton(status);
        
        if(status == 0){
            //取关
            mTextViewFollowersCount.setText(--followNumber + "");
        }else{
            mTextViewFollowersCount.setText(++followNumber + "");
        }
        
    }
    
    @Override
    public void loadFinish(){
        
    }
  
    
}
