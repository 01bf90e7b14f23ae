/*
 * Loads the user's invite info once and fills the screen from it. init shows the loading dialog
 * and asks MyLogic for the info, with this fragment as the handler. success keeps the model, fills
 * the two texts and hands share data to the dialog, and loadFinish hides the loading dialog. Both
 * buttons do nothing until model is set, and onDestroy cancels the requests of the client that
 * init took.
 */
package com.ralvino.ui.fragment;

import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.InviteFriendsModel;
import com.ralvino.ui.activity.DisplayPageActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.umenglib.wxapi.model.ShareContentModel;
import com.ralvino.widget.DHShareDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 邀请好友
 * The user's invite code and the reward text from settings/invite; the link can be shared or
 * shown as a QR code face to face (DisplayPageActivity type 1).
 */
@EFragment(R.layout.fragment_invite_friends)
public class InviteFriendsFragment extends BaseFragment implements BaseLogic.DHLogicHandle {

    @ViewById(R.id.desc)
    TextView mTextViewDesc;

    @ViewById(R.id.invite_code)
    TextView mTextViewInviteCode;

    private DHShareDialog shareDialog;

    /**
     * Null until the invite info arrives; both buttons wait for it.
     */
    private InviteFriendsModel model;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();
        shareDialog = new DHShareDialog(getActivity(), getActivity());
        showLoadingDialog();
        MyLogic.Instance().getInviteFriendsInfo(getActivity(), httpClient, this);
    }

    /**
     * Share content: the invite url as the link, a fixed title, and the reward text as the
     * summary.
     */
    private ShareContentModel getShareData(InviteFriendsModel data) {
        ShareContentModel shareModel = new ShareContentModel();
        shareModel.setContentUrl(data.getUrl());
        shareModel.setName("邀请好友");
        shareModel.setSammary(data.getDesc());
        return shareModel;
    }

    @Click(R.id.share)
    void shareClick() {
        if (model != null) {
            shareDialog.show();
        }
    }

    @Click(R.id.face_invite)
    void faceInviteClick() {
        if (model != null) {
            // The invite url, not the invite code, goes to the display page as its code.
            DisplayPageActivity_.intent(this).type(1).code(model.getUrl()).start();
        }
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // The handler is expected to deliver an InviteFriendsModel here; setting model is what
        // enables the buttons.
        model = (InviteFriendsModel) responseObj;
        mTextViewDesc.setText(model.getDesc());
        mTextViewInviteCode.setText(model.getInvite_code());
        shareDialog.addShareData(getShareData(model));
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }
}
