/*
 * Lets the user edit their nickname. The name passed in as a fragment argument fills the text
 * field, and save() checks it and sends it through MyLogic with this fragment as the handle. The
 * reply comes back through success and loadFinish. On a successful reply the field text is posted
 * on the default EventBus as a StringChangedEvent tagged EVENT_EDIT_USER_NAME, and the host
 * activity closes.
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

/**
 * 修改用户昵称
 */
@EFragment(R.layout.fragment_edit_user_name)
public class EditUserNameFragment extends UserBaseFragment implements BaseLogic.DHLogicHandle {

    /**
     * Starting nickname, used only to prefill the field; it is not updated after a save.
     */
    @FragmentArg String name;

    @ViewById(R.id.username) EditText mEditTextUserName;

    /**
     * Runs after view injection, so mEditTextUserName is set by the time it is filled here.
     */
    @AfterViews void init(){
        mEditTextUserName.setText(name);
    }

    public void save (){
        // The request starts only when inputIsValid accepts the isNameValid result for this field.
        if (inputIsValid(
                ValidUtils.isNameValid(mEditTextUserName.getText().toString()),
                mEditTextUserName)) {
            // This dialog is closed only in loadFinish, not in success.
            showLoadingDialog();
            MyLogic.Instance().editUserName(getActivity(), getHttpClicet(), this,
                    mEditTextUserName.getText().toString());
        }
    }

    /**
     * Built from the current field text, not from the server reply.
     */
    public StringChangedEvent nameChangedEvent(){
        return new StringChangedEvent(EventManager.EVENT_EDIT_USER_NAME,
                mEditTextUserName.getText().toString());
    }

    /**
     * The tag is ignored, and replies that are not a BaseModel do nothing. On success the event is
     * posted before finish() and the screen closes; on failure the server message is shown and the
     * screen stays open.
     */
    @Override public void success(int tag, Object object) {
        if (object instanceof BaseModel){
            BaseModel baseModel = (BaseModel) object;
            if (baseModel.isSuccess()){
                showToast("保存成功");
                EventBus.getDefault().post(nameChangedEvent());
                getActivity().finish();
            }else {
                showToast(baseModel.getErrorMsg());
            }
        }
    }

    @Override public void loadFinish() {
        dismissLoadingDialog();
    }
}
