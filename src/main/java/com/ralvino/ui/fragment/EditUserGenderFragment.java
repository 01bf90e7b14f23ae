/*
 * Lets the user choose a gender with three radio buttons and save it through MyLogic. The
 * checked-change handler keeps currentType, the code sent to the server, in step with
 * currentGender, the label posted on EventBus after a successful save. Because initChecked checks
 * a button, that handler also runs on start, so the incoming gender is already selected and can be
 * saved unchanged.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.fragment.base.BaseFragment;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_user_gender)
public class EditUserGenderFragment extends BaseFragment
        implements BaseLogic.DHLogicHandle {
    /**
     * Server code of the checked button: "1", "0" or "2"; it stays null until a button is checked.
     */
    private String currentType;
    /**
     * Display label matching currentType, used only in the change event.
     */
    private String currentGender;

    @FragmentArg
    String gendertype;

    @ViewById(R.id.rdbtn1)
    RadioButton radioButtonMale;
    @ViewById(R.id.rdbtn2)
    RadioButton radioButtonFemale;
    @ViewById(R.id.rdbtn3)
    RadioButton radioButtonUnknown;
    @ViewById(R.id.radiogroup_tab)
    RadioGroup radioGroup;

    @AfterViews
    void init(){
        initChecked();

    }

    private void initChecked() {
        // A gendertype that matches none of the cases checks no button, leaving currentType null
        // so save asks the user to choose.
        switch (gendertype){
            case "1":
                radioButtonMale.setChecked(true);
                break;
            case "0":
                radioButtonFemale.setChecked(true);
                break;
            case "2":
                radioButtonUnknown.setChecked(true);
                break;

        }
    }


    public void save() {
        if(TextUtils.isEmpty(currentType)){
            showToast("请选择性别");
        }else{
            showLoadingDialog();
            MyLogic.Instance().editUserGender(getActivity(), getHttpClicet(), this, currentType);
        }
    }

    @CheckedChange({R.id.rdbtn1, R.id.rdbtn2, R.id.rdbtn3})
    void checkedChangedGender(CompoundButton compoundButton, boolean isChecked){
        // Within the group, checking one button unchecks another; that second call has isChecked
        // false and is skipped, so only the newly checked button updates the fields.
        if(isChecked){
            switch (compoundButton.getId()){
                case R.id.rdbtn1:
                    currentType = "1";
                    currentGender = "男";
                    break;
                case R.id.rdbtn2:
                    currentType = "0";
                    currentGender = "女";
                    break;
                case R.id.rdbtn3:
                    currentType = "2";
                    currentGender = "保密";
                    break;
            }
        }
    }

    public StringChangedEvent genderChangedEvent(){
        return new StringChangedEvent(EventManager.EVENT_EDIT_USER_GENDER, currentGender);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
         if(responseObj instanceof BaseModel){
             BaseModel model = (BaseModel) responseObj;
             if(model.isSuccess()){
                 showToast("保存成功");
                 // Posts the label currentGender rather than the code, then closes the screen.
                 EventBus.getDefault().post(genderChangedEvent());
                 getActivity().finish();
             }else{
                 showToast(model.getErrorMsg());
             }
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
