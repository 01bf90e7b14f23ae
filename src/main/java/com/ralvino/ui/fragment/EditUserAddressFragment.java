/*
 * Lets the user pick a province and city from DHSelectCityDialog and save them through MyLogic.
 * The dialog writes the chosen names into the two text views through the OnCityCheckedListener
 * callbacks, and save and genderChangedEvent read those views back, so the text views are the only
 * record of the selection. After a successful save, the combined address is posted on EventBus and
 * the activity closes.
 */
package com.ralvino.ui.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.StringChangedEvent;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.DHSelectCityDialog;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_user_address)
public class EditUserAddressFragment extends BaseFragment
        implements BaseLogic.DHLogicHandle, DHSelectCityDialog.OnCityCheckedListener{

    @FragmentArg
    String province;
    @FragmentArg
    String city;

    @ViewById(R.id.user_province)
    TextView mTextViewProvince;
    @ViewById(R.id.user_city)
    TextView mTextViewCity;

    private DHSelectCityDialog dialog;

    @AfterViews
    void init(){
        // The dialog starts at the incoming province and city, with no county.
        dialog = new DHSelectCityDialog(getActivity());
        dialog.setOnItemCityCheckedListener(this);
        dialog.setLevel2(true);
        dialog.initPosition(province, city, null);

        // Null or empty arguments are shown as blank text, which save then rejects.
        mTextViewProvince.setText(TextUtils.isEmpty(province) ? "" : province);
        mTextViewCity.setText(TextUtils.isEmpty(city) ? "" : city);
            }

    public void save() {
        String province = mTextViewProvince.getText().toString();
        String city = mTextViewCity.getText().toString();
        // Both fields must be filled; a missing province or a missing city shows the same prompt.
        if(TextUtils.isEmpty(province)){
            showToast("请选择城市");
        }else if(TextUtils.isEmpty(city)){
            showToast("请选择城市");
        }else{
            showLoadingDialog();
            MyLogic.Instance().editUserAddress(getActivity(), getHttpClicet(), this, province, city);
        }
    }

    @Click(R.id.user_province_folder)
    void provinceClick(){
        dialog.showProvince();
    }

    @Click(R.id.user_city_folder)
    void cityClick(){
        String province = mTextViewProvince.getText().toString();
        // A city list is offered only after a province has been chosen.
        if(TextUtils.isEmpty(province)){
            showToast("请选择省份");
        }else{
            dialog.showCity();
        }
    }

    public StringChangedEvent genderChangedEvent(){
        // Joins the two names with one space, so province "A" and city "B" give "A B".
        String address = mTextViewProvince.getText().toString() + " " + mTextViewCity.getText().toString();
        return new StringChangedEvent(EventManager.EVENT_EDIT_USER_ADDRESS, address);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
         // Replies that are not a BaseModel are ignored.
         if(responseObj instanceof BaseModel){
             BaseModel model = (BaseModel) responseObj;
             if(model.isSuccess()){
                 showToast("保存成功");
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

    @Override
    public void onProvinceChecked(String province, String city, String county) {
        mTextViewProvince.setText(province);
        mTextViewCity.setText(city);
    }

    @Override
    public void onCityChecked(String city, String county) {
        mTextViewCity.setText(city);
    }

    /**
     * The county is ignored.
     */
    @Override
    public void onCountyChecked(String county) {

    }
}
