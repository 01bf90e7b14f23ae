/*
 * Shows a share sheet pinned to the bottom of the screen, with four share targets and two optional
 * extra buttons. Tapping a target sets the matching SHARE_MEDIA on the content given to
 * addShareData, dismisses the dialog and passes that content to DoShare. DoShare reports back
 * through the ShareCallBack methods here, and of these only shareStart does any work. addShareData
 * must be called before a target is tapped, because onClick writes to that content directly.
 */
package com.ralvino.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.MyLogic;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.umenglib.wxapi.domain.DoShare;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import info.hoang8f.widget.FButton;

public class DHShareDialog extends Dialog implements View.OnClickListener,
        DoShare.ShareCallBack {

    private FButton mCircle, mFriend, mSina, mTencent, mButton1, mButton2;
    private ShareContentModel shareData;
    private TextView mTextViewBottom;

    private DoShare doShare;

    private BaseActivity activity;


    /**
     * The activity must be a BaseActivity, or the cast throws ClassCastException. It is kept for
     * the login check in shareStart and also passed to DoShare, which gets this dialog as its
     * callback.
     */
    public DHShareDialog(Context context, Activity activity) {
        super(context, R.style.select_photo_dialog);
        this.activity = (BaseActivity) activity;
        setContentView(R.layout.dialog_share);
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        doShare = new DoShare();
        doShare.init(activity, this);

        mCircle = (FButton) this.findViewById(R.id.web_share_wx_circle);
        mFriend = (FButton) this.findViewById(R.id.web_share_wx_friend);
        mSina = (FButton) this.findViewById(R.id.web_share_wb_sina);
        mTencent = (FButton) this.findViewById(R.id.web_share_wb_tencent);
        // The two extra buttons get no listener here and are only wired through
        // setButton1OnClickListener or setButton2OnClickListener.
        mButton1 = (FButton) this.findViewById(R.id.button1);
        mButton2 = (FButton) this.findViewById(R.id.button2);
        mCircle.setOnClickListener(this);
        mFriend.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mTencent.setOnClickListener(this);
    }

    public void addShareData(@NonNull ShareContentModel shareData) {
        this.shareData = shareData;
    }

    /**
     * Shows button1 with the given label and listener, replacing any earlier listener. Clicking it
     * does not dismiss the dialog.
     */
    public void setButton1OnClickListener(String content, View.OnClickListener listener) {
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(content);
        mButton1.setOnClickListener(listener);
    }

    public void setButton2OnClickListener(String content, View.OnClickListener listener) {
        mButton2.setVisibility(View.VISIBLE);
        mButton2.setText(content);
        mButton2.setOnClickListener(listener);
    }

    /**
     * Changes only the label and does not make button2 visible.
     */
    public void setButton2Text(String content) {
        mButton2.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Only the four share targets use this listener, so each click selects one media. The
        // dialog is dismissed first, and its context is then passed to postShare.
        switch (v.getId()) {
            case R.id.web_share_wx_circle:
                shareData.setMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.web_share_wx_friend:
                shareData.setMedia(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.web_share_wb_sina:
                shareData.setMedia(SHARE_MEDIA.SINA);
                break;
            case R.id.web_share_wb_tencent:
                shareData.setMedia(SHARE_MEDIA.QQ);
                break;
        }
        this.dismiss();
        doShare.postShare(getContext(), shareData);
    }

    @Override
    public void shareStart() {
        // Share info goes to the server only when an activity is held and its user is logged in. A
        // new DHHttpClient is built for each share.
        if (activity != null && activity.isIslogin()) {
            DHHttpClient httpClient = new DHHttpClient(getContext());
            MyLogic.Instance().shareSomeInfo(activity, httpClient);
        }
    }

    @Override
    public void shareComplete() {

    }

    @Override
    public void shareFinish() {

    }

    @Override
    public void shareError() {

    }
}
