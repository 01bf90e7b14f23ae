/*
 * Shows the signed-in user's account settings: email, phone, verification status and linked
 * third-party logins, plus rows for feedback, version check, cache clearing and logout. Data
 * arrives by pull-to-refresh. onRefreshBegin asks AccountLogic for the settings, and success
 * passes the returned user to refreshView, while loadFinish closes the header. Linking a
 * third-party login goes through DoOAuth, whose callbacks hand the result to UserLogic.oauth, and
 * a successful BaseModel reply triggers another refresh. The displayed provider names and the
 * cached detail_status decide whether each row starts authorisation or opens
 * AccountSettingActivity_. An EventBus string event also triggers a refresh while the fragment is
 * started.
 */
package com.ralvino.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.AccountManager;
import com.ralvino.AppManager;
import com.ralvino.R;
import com.ralvino.config.Constants;
import com.ralvino.domain.AccountLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.AccountSettingModel;
import com.ralvino.domain.model.objectmodel.AccountUserModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.TPAccountModel;
import com.ralvino.lib.circularprogress.CircularProgress;
import com.ralvino.ui.activity.AccountSettingActivity_;
import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.UploadImageActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.umenglib.wxapi.domain.DoOAuth;
import com.ralvino.umenglib.wxapi.model.UMSnsAuthModel;
import com.ralvino.utils.DataCleanManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_my_account_setting)
public class MyAccountSettingFragment extends BaseFragment implements DoOAuth.OAuthCallBack, BaseLogic.DHLogicHandle, PtrHandler {

    /**
     * Passed as the service type to the feedback upload screen in feedbackClick.
     */
    public static final String SERVICE_TYPE = "answer";

    /**
     * checkCanDoRefresh tests this view, not the content view it is handed, to decide whether a
     * pull-down may begin.
     */
    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    /*
    基本信息
     */
    @ViewById(R.id.email)
    TextView mTextViewEmail;

    @ViewById(R.id.phone)
    TextView mTextViewPhone;

    @ViewById(R.id.txt_smrz)
    TextView mTextViewSmrz;

    /*
    三方登陆
     */
    @ViewById(R.id.sina)
    TextView mTextViewSina;

    /**
     * Holds the name of a linked "wxsession" account; while it is empty, wxClick starts WEIXIN
     * authorisation instead of opening the settings screen.
     */
    @ViewById(R.id.tencent)
    TextView mTextViewTencent;

    @ViewById(R.id.qzone)
    TextView mTextViewQzone;


    /*
   版本号
    */
    @ViewById(R.id.progressBar)
    CircularProgress mProgress;

    /**
     * Made visible only when the update check reports no update; once it is visible,
     * checkversionClick does nothing.
     */
    @ViewById(R.id.newst_version)
    TextView mTextViewNewstVersion;

    /**
     * Shown while the cache is cleared and hidden again by a post delayed by two seconds.
     */
    @ViewById(R.id.clearProgressBar)
    CircularProgress mProgressClearCache;

    /**
     * Injected string resource used, with an "Android-" prefix, as both the title and the tag of a
     * feedback entry.
     */
    @StringRes
    String account_setting_feedback;

    @ColorRes
    int color_btn_3;

    /**
     * Created in initView and used by the three third-party rows and by authorizeCallBack, so none
     * of these may run before view injection.
     */
    private DoOAuth doOAuth;
    /**
     * Last status read from AccountManager by getDetail_status; it stays null until a refresh
     * reaches refreshView with a non-null user.
     */
    private String detail_status;

    @AfterViews
    void init() {
        initView();
    }

    /**
     * Runs after view injection. It takes the HTTP client used by every request here, then
     * autoRefresh fires onRefreshBegin to load the account data at once.
     */
    void initView() {
        httpClient = getHttpClicet();
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.autoRefresh(true);
        // DoOAuth is given this fragment as its callback, so oauthComplete, oauthError and
        // oauthFinish below receive its results.
        doOAuth = new DoOAuth();
        doOAuth.init(getActivity(), this);
    }

    /**
     * All three provider labels are blanked first, so a provider that is no longer linked shows
     * empty; with a null model only this blanking happens and email, phone and status keep their
     * old text.
     */
    private void refreshView(AccountUserModel model) {
        mTextViewSina.setText("");
        mTextViewTencent.setText("");
        mTextViewQzone.setText("");

        if (model != null) {
            //基本信息
            mTextViewEmail.setText(model.getEmail() == null ? "" : model.getEmail());
            mTextViewPhone.setText(model.getMobile() == null ? "" : model.getMobile());
            // Also refreshes detail_status as a side effect, and identificationClick depends on
            // that.
            mTextViewSmrz.setText(getDetail_status());

            //三方登陆
            List<TPAccountModel> mList = model.getAccounts();
            // Each linked account fills the label for its provider and unknown providers are
            // ignored; if a provider appears twice, the later entry's name wins.
            for (int i = 0; i < mList.size(); i++) {
                TPAccountModel info = mList.get(i);
                String provider = info.getProvider();
                if (provider.equals("sina")) {
                    mTextViewSina.setText(info.getName());
                } else if (provider.equals("wxsession")) {
                    mTextViewTencent.setText(info.getName());
                } else if (provider.equals("qzone")) {
                    mTextViewQzone.setText(info.getName());
                }
            }
        }

    }

    /**
     * Reads the status from AccountManager on each call and stores it before mapping it;
     * TextUtils.equals accepts null, so a missing status reaches the last label.
     */
    private String getDetail_status() {//200审核失败 300审核中 400审核通过 其他未审核
        AccountManager manager = AccountManager.newInstance(getActivity());
        detail_status = manager.getDetailStatus();
        return TextUtils.equals(detail_status, "200") ? "审核失败" : TextUtils.equals(detail_status, "300") ? "审核中" : TextUtils.equals(detail_status, "400") ? "审核通过" : "未审核";
    }

    /**
     * Sends the authorisation result to the server; the reply reaches success as a BaseModel.
     */
    private void doOAuthLogin(UMSnsAuthModel model) {
        UserLogic.Instance().oauth(getActivity(), httpClient, this, model);
    }

    /**
     * Forwards an activity result to the single sign-on handler registered for that request code;
     * results with no matching handler are dropped.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = doOAuth.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Click(R.id.email_layout)
    void emailClick() {
        // Passes the email as currently displayed, which is an empty string when none is set.
        AccountSettingActivity_.intent(this)
                .type(1)
                .email(mTextViewEmail.getText().toString())
                .start();
    }

    @Click(R.id.phone_layout)
    void phoneClick() {
        AccountSettingActivity_.intent(this)
                .type(2)
                .phone(mTextViewPhone.getText().toString())
                .start();
    }

    @Click(R.id.changepwd_layout)
    void changePwdClick() {
        AccountSettingActivity_.intent(this)
                .type(3)
                .start();
    }

    @Click(R.id.weibo_layout)
    void sinaPwdClick() {
        // An empty label means no Sina account is linked, so a tap starts authorisation; otherwise
        // the linked account is managed on the settings screen.
        if (TextUtils.isEmpty(mTextViewSina.getText())) {
            doOAuth.doOAuthVerify(SHARE_MEDIA.SINA, getActivity());
        } else {
            AccountSettingActivity_.intent(this)
                    .type(4)
                    .start();
        }
    }

    @Click(R.id.weixin_layout)
    void wxClick() {
        if (TextUtils.isEmpty(mTextViewTencent.getText())) {
            doOAuth.doOAuthVerify(SHARE_MEDIA.WEIXIN, getActivity());
        } else {
            AccountSettingActivity_.intent(this)
                    .type(5)
                    .start();
        }
    }

    @Click(R.id.qq_layout)
    void qqClick() {
        // Same rule as the Sina row, keyed on the Qzone label and SHARE_MEDIA.QZONE.
        if (TextUtils.isEmpty(mTextViewQzone.getText())) {
            doOAuth.doOAuthVerify(SHARE_MEDIA.QZONE, getActivity());
        } else {
            AccountSettingActivity_.intent(this)
                    .type(6)
                    .start();
        }
    }

    @Click(R.id.smrz_layout)
    void identificationClick() {
        // Taps do nothing until detail_status has been read. "200" and any unknown status open the
        // verification screen, "300" only shows a waiting toast, and "400" matches no branch and
        // does nothing.
        if (!TextUtils.isEmpty(detail_status)) {
            if (TextUtils.equals(detail_status, "200")) {
                AccountSettingActivity_.intent(this)
                        .type(7)
                        .start();
            } else if (TextUtils.equals(detail_status, "300")) {
                showToast("审核中，请耐心等待");
            } else if (!TextUtils.equals(detail_status, "400")) {
                AccountSettingActivity_.intent(this)
                        .type(7)
                        .start();
            }
        }
    }

    @Click(R.id.feedback_layout)
    void feedbackClick() {
        UploadImageActivity_.intent(getActivity())
                .title("Android-" + account_setting_feedback)
                .type(3)
                .tag("Android-" + account_setting_feedback)
                .order_id(null)
                .url("http://mobile.crowdshop.example/api/v4/tickets/new")
                .service_type(SERVICE_TYPE)
                .start();
    }

    @Click(R.id.checkversion_layout)
    void checkversionClick() {
        // A later tap is ignored only after a check found no update; after a timeout or an offered
        // update the label stays hidden and the check can run again.
        if (mTextViewNewstVersion.getVisibility() != View.VISIBLE) {
            mProgress.setVisibility(View.VISIBLE);
            // Auto-popup is turned off so the listener decides what to show, and the listener is
            // set before update is called so it receives the result.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus,
                                             UpdateResponse updateInfo) {
                    mProgress.setVisibility(View.GONE);
                    // Any other status only hides the spinner.
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                            break;
                        case 1: // has no update
                            mTextViewNewstVersion.setVisibility(View.VISIBLE);
                            break;
                        case 3: // time out
                            showToast("连接超时");
                            break;
                    }
                }
            });
            UmengUpdateAgent.update(getActivity());
        }
    }

    @Click(R.id.clearcache_layout)
    void clearCaheClick(final View view) {
        new MaterialDialog.Builder(getActivity())
                .content("是否确认清空缓存？")
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mProgressClearCache.setVisibility(View.VISIBLE);
                        DataCleanManager.cleanCustomCache(Constants.BROWSE_CACHE_PATH);
                        DataCleanManager.cleanViewCache(getActivity());

                        // The spinner and the "cleared" toast follow a fixed two-second delay
                        // posted on the clicked view, not the end of the cleanup calls.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mProgressClearCache.setVisibility(View.INVISIBLE);
                                showToast("缓存已清除");
                            }
                        }, 2000);

                        super.onPositive(dialog);
                    }
                }).show();
    }

    @Click(R.id.logout_layout)
    void logoutClick() {
        new MaterialDialog.Builder(getActivity())
                .content("是否确认退出？")
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The stored account and the view cache are cleared before AppExit runs
                        // and HomeActivity_ is started.
                        AccountManager manager = AccountManager.newInstance(getActivity());
                        manager.clearAccount();
                        DataCleanManager.cleanViewCache(getActivity());
                        AppManager.getAppManager().AppExit(getActivity());
                        HomeActivity_.intent(getActivity()).start();
                        super.onPositive(dialog);
                    }
                }).show();
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Two reply types share this callback: an AccountSettingModel from the settings request
        // and a BaseModel from the OAuth login. Any other type only dismisses the loading dialog.
        if (responseObj instanceof AccountSettingModel) {
            AccountSettingModel model = (AccountSettingModel) responseObj;
            refreshView(model.getUser());
        } else if (responseObj instanceof BaseModel) {
            BaseModel model = (BaseModel) responseObj;
            if (model.isSuccess()) {
                showToast("授权成功");
                // A successful link reloads the settings, so the new provider name appears in its
                // row.
                mPtrFrameLayout.autoRefresh();
            } else {
                showToast(model.getErrorMsg());
            }
        }
        dismissLoadingDialog();
    }

    @Override
    public void loadFinish() {
        // Ends the pull-to-refresh animation started by autoRefresh or by a user pull, and
        // dismisses the loading dialog.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A pull is allowed only while mScrollView is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        AccountLogic.Instance().getAccountSettingInfo(getActivity(), httpClient, this);
    }

    /**
     * Delivered by EventBus on the main thread while registered between onStart and onStop; only
     * the "refresh_my_account" string triggers a reload.
     */
    public void onEventMainThread(String event) {
        if (event.equals("refresh_my_account")) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests on the client when the fragment is destroyed.
        httpClient.cancelAllRequests(true);
    }

    @Override
    public void oauthStart() {

    }

    @Override
    public void oauthFinish() {
        dismissLoadingDialog();
    }

    /**
     * Hands the authorisation result to the server login; success dismisses the loading dialog
     * again when the reply arrives.
     */
    @Override
    public void oauthComplete(UMSnsAuthModel model) {
        doOAuthLogin(model);
        dismissLoadingDialog();
    }

    @Override
    public void oauthError() {
        dismissLoadingDialog();
        showToast("授权失败");
    }

}
