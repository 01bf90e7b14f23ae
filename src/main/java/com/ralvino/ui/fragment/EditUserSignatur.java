/*
 * Lets the user edit their signature, following the same flow as the nickname screen. The signatur
 * argument prefills the field, and save() checks the text with isSignaturValid before sending it
 * through MyLogic.editUserSignatur with this fragment as the handle. A successful reply posts the
 * field text as a StringChangedEvent tagged EVENT_EDIT_USER_SIGNATUR on the default EventBus and
 * closes the activity. A failed reply only shows the server's error message.
 */
package com.ralvino.ui.fragment;

import android.widget.EditText;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.fragment.base.UserBaseFragment;
import com.ralvino.utils.ValidUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_user_signatur)
public class EditUserSignatur extends UserBaseFragment implements BaseLogic.DHLogicHandle {

    /**
     * Starting signature, read once in initView to fill the field.
     */
    @FragmentArg
    String signatur;

    @ViewById(R.id.user_signature)
    EditText mEditTextSignature;

    /**
     * Called after view injection, so mEditTextSignature is set when initView runs.
     */
    @AfterViews
    void init(){
        initView();
    }

    private void initView() {
        mEditTextSignature.setText(signatur);
    }

    public void save(){
        // Nothing is sent unless inputIsValid accepts the check result for the signature field.
        if (inputIsValid(ValidUtils.isSignaturValid(mEditTextSignature.getText().toString()),
                mEditTextSignature)){
            // Paired with dismissLoadingDialog in loadFinish.
            showLoadingDialog();
            MyLogic.Instance().editUserSignatur(getActivity(), getHttpClicet(), this, mEditTextSignature.getText().toString());
        }
    }

    /**
     * Reads the field at call time, so it carries the text that was just saved.
     */
    public StringChangedEvent signaturChangedEvent(){
        return new StringChangedEvent(EventManager.EVENT_EDIT_USER_SIGNATUR,
                mEditTextSignature.getText().toString());
    }

    /**
     * Only BaseModel replies are handled, and the tag is not checked. The event is posted before
     * the activity finishes.
     */
    @Override public void success(int tag, Object object) {
        if (object instanceof BaseModel){
            BaseModel baseModel = (BaseModel) object;
            if (baseModel.isSuccess()){
                showToast("保存成功");
                EventBus.getDefault().post(signaturChangedEvent());
                getActivity().finish();
            }else {
                showToast(baseModel.getErrorMsg());
            }
        }
    }

    /**
     * The only place the loading dialog from save() is closed.
     */
    @Override public void loadFinish() {
        dismissLoadingDialog();
    }
}
