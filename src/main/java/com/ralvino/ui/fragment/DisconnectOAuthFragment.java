/*
 * Removes a linked third-party login after the user proves their password. A button tap sends
 * verifyPassword; success then either chains disconnectOAuth, through the same handler, or ends
 * the flow by posting "refresh_my_account", showing a toast and closing the activity. A failed
 * reply puts the server's message on the password field.
 */
package com.ralvino.ui.fragment;

import android.widget.EditText;

import com.ralvino.R;
import com.ralvino.domain.AccountLogic;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.fragment.base.BaseFragment;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_disconnect_oauth)
public class DisconnectOAuthFragment extends BaseFragment
        implements BaseLogic.DHLogicHandle {
    /**
     * Login provider passed to the disconnect request.
     */
    @FragmentArg
    String provider;

    @ViewById(R.id.input)
    EditText mEditText;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {

    }

    private void initView() {
        httpClient = getHttpClicet();
    }

    private void verifyPassword() {
        String password = mEditText.getText().toString();
        // The loading dialog is shown only for the password step; loadFinish dismisses it.
        showLoadingDialog();
        AccountLogic.Instance().verifyPassword(getActivity(), httpClient, this, password);
    }

    private void disconnectOAuth() {
        AccountLogic.Instance().disconnectOAuth(getActivity(), httpClient, this, provider);
    }

    @Click(R.id.btn_disconnect)
    void disconnectClick() {
        verifyPassword();
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        BaseModel model = (BaseModel) responseObj;
        if(model.isSuccess()) {
             // A successful reply whose type is "1" starts the disconnect request; any other
             // successful reply is treated as the final result.
             if(model.getTypee().equals("1")){
                 disconnectOAuth();
             }else{
                 EventBus.getDefault().post("refresh_my_account");
                 showToast("已解除关联");
                 getActivity().finish();
             }
        }else{
            // Both steps report failure on the password field.
            mEditText.setError(model.getErrorMsg());
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
