/*
 * Shows one product's details with its pledge list and its buy, review, help and share actions.
 * The list is set up first, and then an automatic pull-to-refresh asks ProductLogic for the
 * details. Every reply reaches success(), which picks a branch by response type. A details reply
 * fills the headers, the share and cart dialogs, and the pledge adapter. Other replies come from
 * the help button or from a pledge event, and they route to messaging, phone verification or order
 * confirmation. Drag and release callbacks share mBaseTranslationY to slide the top header and
 * bottom action bar. currentModel and currentPledgeModel are set by earlier replies or events and
 * read by later handlers.
 */
package com.ralvino.ui.activity;

import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.NotifyCacheManager;
import com.ralvino.R;
import com.ralvino.adapter.BuyListAdapter;
import com.ralvino.adapter.FallAnimationAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.CommentsItemModel;
import com.ralvino.domain.model.MainProductDetailsModel;
import com.ralvino.domain.model.ValidModel;
import com.ralvino.domain.model.VerifyModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.PledgesModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.domain.model.objectmodel.TopDataModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;
import com.ralvino.ui.activity.base.BaseReviewsActivity;
import com.ralvino.ui.view.HeaderProductDetails1;
import com.ralvino.ui.view.HeaderProductDetails1_;
import com.ralvino.ui.view.ViewBanner;
import com.ralvino.ui.view.ViewBanner_;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.ralvino.utils.TimeUtils;
import com.ralvino.widget.DHBuyTipDialog;
import com.ralvino.widget.DHShareDialog;
import com.ralvino.widget.ShopingCartDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * The same instance is passed as context, logic callback and refresh handler to each ProductLogic
 * and MessageLogic request, so every reply and loadFinish comes back here.
 */
@EActivity(R.layout.activity_product_details)
public class ProductDetailsActivity extends BaseReviewsActivity
        implements ObservableScrollViewCallbacks, BaseLogic.DHLogicHandle, BaseLogic.DHPullRefreshHandle, PtrHandler {
    /**
     * Pledge rows shown under the two header views; it is wrapped in a fall animation adapter
     * before being attached.
     */
    @Bean
    BuyListAdapter adapter;
    /**
     * Product id from the launching intent; it is used for the details request, the topic and
     * review screens, and as the id returned to the base class.
     */
    @Extra
    String projectId;
    @ViewById(R.id.help)
    ImageButton mImageButtonHelp;
    @ViewById(R.id.all_topic)
    ImageButton mImageButtonTopic;
    @ViewById(R.id.rootview)
    RelativeLayout mViewRoot;
    @ViewById(R.id.op_buy)
    FButton mButtonBuy;
    @ViewById(R.id.op_wish)
    FButton mButtonWish;
    @ViewById(R.id.new_reviews)
    FButton mButtonNewReviews;
    @ViewById(R.id.layout_op)
    LinearLayout mLayoutOp;
    /**
     * String resource passed as the title of the review upload screen.
     */
    @StringRes
    String evaluate;
    @ViewById(R.id.header)
    View mHeaderView;
    @ViewById(R.id.toolbar)
    LinearLayout mToolbar;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.listview)
    ObservableListView listView;
    @ViewById(R.id.include_edt_txt)
    LinearLayout mLayoutEditRoot;
    private final int SORT_USEFUL = 1;
    private final int SORT_NEWEST = 0;
    /**
     * Reset to 1 at the start of each pull-down refresh.
     */
    private int currentPage = 1;
    private int currentType = SORT_USEFUL;
    private NotifyCacheManager cacheManager;
    private ViewBanner headerSlider;
    private HeaderProductDetails1 header1;
    /**
     * Null until the first details reply arrives; helpClick, the pledge event and the ValidModel
     * branch read the project owner and start time from it.
     */
    private ProductDetailsModel currentModel;
    private DHBuyTipDialog dialog;
    /**
     * The pledge being checked for payment; it is stored before canPay is sent so the BaseModel
     * reply can find its row position and id.
     */
    private PledgesModel currentPledgeModel;
    private DHShareDialog shareDialog;
    /**
     * Stays -1 until details load; the value 1 puts the adapter in preview mode and makes a pledge
     * tap show the start time instead of paying.
     */
    private int currentStatusInt = -1;
    private ShopingCartDialog toCartDialog;
    private static final String SERVICE_TYPE = "answer";
    /**
     * Scroll offset that the current drag's header and footer movement is measured from; it is set
     * on the first scroll of a drag and cleared on release.
     */
    private int mBaseTranslationY;
    private int mBaseFooterTranslationY;
    private String uid;

    @AfterViews
    void init() {
        // baseinit runs before initView so the base class is set up before the list and refresh
        // views are configured.
        baseinit();
        initTitle();
        initView();
    }

    private void initTitle() {

    }

    private void initView() {

        AccountManager accountManager = AccountManager.newInstance(this);
        uid = accountManager.getUserId();
        ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.space3));
        cacheManager = NotifyCacheManager.newInstance(this);

        dialog = new DHBuyTipDialog(this);
        headerSlider = ViewBanner_.build(this);
        headerSlider.setBannerSize(0.74375);
        header1 = HeaderProductDetails1_.build(this);
        // Hidden until success() gives it data, so the list does not show an empty detail header
        // during loading.
        header1.setVisibility(View.GONE);
        shareDialog = new DHShareDialog(this, this);
        toCartDialog = new ShopingCartDialog(this);
        listView.setScrollViewCallbacks(this);
        // Two non-selectable headers are added: the slider at position 0 and header1 at position
        // 1. The first pledge row therefore sits at position 2, which buyClick relies on.
        listView.addHeaderView(headerSlider, null, false);
        listView.addHeaderView(header1, null, false);
        // Must be assigned before autoRefresh, because onRefreshBegin passes httpClient to the
        // details request.
        httpClient = getHttpClient();
        AnimationAdapter animAdapter = new FallAnimationAdapter(adapter);
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);

        // Horizontal drags, such as banner swipes, are ignored so they do not start a refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(this);
        // Triggers onRefreshBegin, which issues the details request. The loading dialog is closed
        // by success() or loadFinish.
        mPtrFrameLayout.autoRefresh(true);
        showLoadingDialog();

    }

    /**
     * Sets a fixed layout of the actions whatever product and pledges are passed: review, help,
     * topic and buy are shown, and wish is hidden.
     */
    private void setOpBtn(ProductDetailsModel product, List<PledgesModel> pledges) {
        mButtonNewReviews.setVisibility(View.VISIBLE);
        mImageButtonHelp.setVisibility(View.VISIBLE);
        mImageButtonTopic.setVisibility(View.VISIBLE);
        isShow(mButtonBuy, true);
        isShow(mButtonWish, false);
    }

    /**
     * GONE removes the view from layout instead of leaving an empty gap.
     */
    private void isShow(View v, boolean isShow) {
        if (isShow) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share payload from the product's link, name, summary and poster. A null link
     * becomes an empty string.
     */
    private ShareContentModel getShareData(ProductDetailsModel product) {
        ShareContentModel shareContentModel = new ShareContentModel();
        String contentUrl = product.getProject_info();
        if (contentUrl == null) {
            contentUrl = "";
        } else {
            // strip the query string from the shared link
            int index = contentUrl.indexOf('?');
            // For example, "a/b?x=1" has '?' at index 3, so the link becomes "a/b". A '?' at index
            // 0 is left in place because the test needs index > 0.
            if (index > 0) {
                contentUrl = contentUrl.substring(0, index);
            }
        }
        shareContentModel.setContentUrl(contentUrl);
        shareContentModel.setName(product.getName());
        shareContentModel.setSammary(product.getSummary());
        shareContentModel.setImageUrl(product.getPoster());
        return shareContentModel;
    }

    /**
     * Makes one slider item per inner list, using only the first entry of each. Every inner list
     * must hold at least one string, or get(0) throws.
     */
    private List<TopDataModel> createSliderData(List<List<String>> posters_collection) {
        List<TopDataModel> result = new ArrayList<TopDataModel>();
        for (int i = 0; i < posters_collection.size(); i++) {
            TopDataModel data = new TopDataModel();
            data.setPoster(posters_collection.get(i).get(0));
            result.add(data);
        }
        return result;
    }

    @Click(R.id.help)
    void helpClick() {
        // When logged in, asks MessageLogic whether the owner can be messaged, and the answer
        // arrives as a ValidModel in success(). Otherwise it goes home with code 256. This reads
        // currentModel, so details must have loaded first.
        if (isIslogin()) {
            MessageLogic.Instance().canSendMsg(this, httpClient, this, currentModel.getProject_owner_id());
        } else {
            toHome(256);
        }
    }

    @Click(R.id.all_topic)
    void topicClick() {
        TopicActivity_.intent(this).productId(projectId).start();
    }

    @Click(R.id.op_buy)
    void buyClick() {
        // Marks the refresh header complete, then the delayed task scrolls 250 ms later.
        mPtrFrameLayout.getHeader().onUIRefreshComplete(mPtrFrameLayout);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With more than one pledge it scrolls to position 2, the first row after the two
                // headers. Otherwise it passes listView.getBottom() as the target position.
                if (adapter.getCount() > 1) {
                    listView.smoothScrollToPosition(2);
                } else {
                    listView.smoothScrollToPosition(listView.getBottom());
                }
            }
        }, 250);

    }

    @Click(R.id.new_reviews)
    void newReviews() {
        UploadImageActivity_.intent(this).productId(projectId).type(4)
                .title(evaluate).start();
    }

    @Click(R.id.closed)
    void closedClick() {
        finish();
    }

    @Click(R.id.share)
    void shareClick() {
        shareDialog.show();
    }

    @Override
    public void pullUpRefresh(Object responseObj) {

    }

    @Override
    public void pullDownRefresh(Object responseObj) {

    }

    @Override
    public void success(int requestCode, Object responseObj) {
        if (responseObj instanceof MainProductDetailsModel) {
            MainProductDetailsModel mainProductDetailsModel = (MainProductDetailsModel) responseObj;
            // This status shows a toast and closes the screen before any view is filled.
            if (TextUtils.equals(mainProductDetailsModel.getStatus(), "100051")) {
                showToast("产品未上线");
                finish();
                return;
            }
            dismissLoadingDialog();
            ProductDetailsModel model = mainProductDetailsModel.getProject();
            // Stored for later pledge taps, which need the status and the start time without
            // another request.
            currentStatusInt = model.getStatusInt();
            currentModel = model;
            toCartDialog.init(model);
            shareDialog.addShareData(getShareData(model));
            headerSlider.addTopData(createSliderData(model.getPosters_collection()));
            header1.setVisibility(View.VISIBLE);
            header1.setData(mainProductDetailsModel);
            // The topic header gets the first post when the list is non-empty; otherwise it is
            // told there is none.
            if (mainProductDetailsModel.getPosts() != null && !mainProductDetailsModel.getPosts().isEmpty()) {
                header1.setTopic(true, mainProductDetailsModel.getPosts().get(0));
            } else {
                header1.setTopic(false, null);
            }
            adapter.setStatus_name(model.getStatusInt());
            // Status 1 switches the adapter to preview mode; the same status is passed as the
            // status name.
            adapter.setIsPreview(model.getStatusInt() == 1);
            adapter.reloadList(mainProductDetailsModel.getPledges());
            setOpBtn(model, mainProductDetailsModel.getPledges());
        } else if (responseObj instanceof VerifyModel) {
            VerifyModel verifyModel = (VerifyModel) responseObj;
            // A verified user only sees the server message; an unverified one is sent to phone
            // verification.
            if (verifyModel.getUser_verified()) {
                showToast(verifyModel.getMessage());
            } else {
                VerifyPhoneActivity_.intent(this).start();
            }
        } else if (responseObj instanceof ValidModel) {
            ValidModel val = (ValidModel) responseObj;
            String flag = val.getComment_mask().getValue();
            String message = val.getComment_mask().getMessage();
            // Flag "1" opens a conversation with the project owner. Flag "0" shows the message and
            // opens phone verification. Any other flag does nothing.
            if (TextUtils.equals(flag, "1")) {
                ConversationsActivity_.intent(this).recipient_id(currentModel.getProject_owner_id())
                        .title(currentModel.getProject_owner()).start();
            } else if (TextUtils.equals(flag, "0")) {
                showToast(message);
                VerifyPhoneActivity_.intent(this).start();
            }

        } else if (responseObj instanceof BaseModel) {
            // Closes the progress dialog opened in the pledge event before the dialog is reused
            // for the outcome.
            dialog.dismiss();
            BaseModel base = (BaseModel) responseObj;
            if (TextUtils.equals(base.getStatus(), "100041")) {
                dialog.setContentText("知道了").setTipText("还未开放筹资").showLine(true).showTextDialog();
            } else if (TextUtils.equals(base.getStatus(), "100050")) {
                dialog.setContentText("很抱歉,手慢了!下次等你哦!").showLine(false).showImageDialog();
                // Marks the tapped pledge row finished using the position saved in
                // currentPledgeModel, then redraws the list.
                adapter.getItem(currentPledgeModel.getPostion()).setFinish(true);
                adapter.notifyDataSetChanged();
            } else if (TextUtils.equals(base.getStatus(), "0")) {
                ConfirmOrderActivity_.intent(ProductDetailsActivity.this).pledgeId(currentPledgeModel.getId())
                        .start();
            } else {
                dialog.setContentText("知道了").setTipText(base.getInfo()).showLine(true).showTextDialog();
            }
        }
    }

    @Override
    public void loadFinish() {
        // Runs after each request, so it ends the pull animation and closes the loading dialogs.
        // The buy dialog is closed only while it is still in its loading state.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
        if (dialog.isLoading()) {
            dialog.dismiss();
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when listView, not the content view passed in, is scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        currentPage = 1;
        ProductLogic.Instance().getProductDetails(this, httpClient, this, projectId);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    /**
     * Only the "refresh_product_details" event starts a new refresh; other strings are ignored.
     */
    public void onEventMainThread(String type) {
        if ("refresh_product_details".equals(type)) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    /**
     * A pledge tap when logged out goes home with code 256. When the status is 1, it shows the
     * start time from currentModel. Otherwise it shows progress, stores the pledge, and then sends
     * canPay, whose reply lands in the BaseModel branch.
     */
    public void onEventMainThread(PledgesModel pm) {
        if (isIslogin()) {
            if (currentStatusInt == 1) {
                new MaterialDialog.Builder(this)
                        .content("该项目将于\n" + TimeUtils.getTime(currentModel.getStart_time_timestamp()) + "\n开始筹资")
                        .negativeText("我知道了").positiveColorRes(R.color.color_btn_3)
                        .negativeColorRes(R.color.color_text2).show();
            } else {
                dialog.setContentText("系统正在确认中").showLine(false).showProgressDialog();
                currentPledgeModel = pm;
                ProductLogic.Instance().canPay(this, httpClient, this, pm.getId());
            }
        } else {
            toHome(256);
        }
    }

    public void onEventMainThread(CommentsItemModel model) {

    }

    public void onEventMainThread(EventObjectModel model) {
    }

    @Click(R.id.overlay)
    void overlayClick() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = mToolbar.getHeight();
            int footerHeight = mLayoutOp.getHeight();
            // On a drag's first event, the base moves to the current scroll only while the header
            // is not fully hidden and the list is scrolled past the toolbar height, so hiding
            // starts from where this drag began.
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
                if (-toolbarHeight < currentHeaderTranslationY && toolbarHeight < scrollY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            float footerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -footerHeight, 0);
            // Running animations are cancelled first so they do not overwrite the translation set
            // by the drag.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
            ViewPropertyAnimator.animate(mLayoutOp).cancel();
            // The footer value is negated so the bar moves down, off the bottom edge, while the
            // header moves up.
            ViewHelper.setTranslationY(mLayoutOp, -footerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Clears the drag bases, then snaps each bar fully in or fully out depending on the last
        // scroll direction. States other than UP and DOWN leave the bars where the drag left them.
        mBaseTranslationY = 0;
        mBaseFooterTranslationY = 0;
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbar.getHeight();
        float footerTranslationY = ViewHelper.getTranslationY(mLayoutOp);
        int footerHeight = mLayoutOp.getHeight();
        if (scrollState == ScrollState.UP) {
            // On an upward scroll past the toolbar height, the header animates over 200 ms to
            // -toolbarHeight, fully hidden, unless it is already there.
            if ((toolbarHeight < listView.getCurrentScrollY()) && (headerTranslationY != -toolbarHeight)) {
                ViewPropertyAnimator.animate(mHeaderView).cancel();
                ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
            }

            if ((footerHeight < listView.getCurrentScrollY()) && (footerTranslationY != -footerHeight)) {
                ViewPropertyAnimator.animate(mLayoutOp).cancel();
                // The footer hides by moving down by its own height, which is why its target is
                // positive.
                ViewPropertyAnimator.animate(mLayoutOp).translationY(footerHeight).setDuration(200).start();
            }
        } else if (scrollState == ScrollState.DOWN) {
            // On a downward scroll, both bars animate back to 0 when the list is scrolled past
            // their heights and they are not already shown.
            if ((toolbarHeight < listView.getCurrentScrollY()) && (headerTranslationY != 0)) {
                ViewPropertyAnimator.animate(mHeaderView).cancel();
                ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
            }
            if ((footerHeight < listView.getCurrentScrollY()) && (footerTranslationY != 0)) {
                ViewPropertyAnimator.animate(mLayoutOp).cancel();
                ViewPropertyAnimator.animate(mLayoutOp).translationY(0).setDuration(200).start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // reset() from the base class runs each time the screen returns to the foreground.
        reset();
    }

    @Override
    protected LinearLayout getRootLayout() {
        // Gives the base class the layout holding the text input.
        return mLayoutEditRoot;
    }

    @Override
    protected String getUUID() {
        // The product id also serves as the id the base class uses for its reviews.
        return projectId;
    }

    @Override
    protected View getListView() {
        // The base class works on the same observable list that holds the headers and pledges.
        return listView;
    }

}
