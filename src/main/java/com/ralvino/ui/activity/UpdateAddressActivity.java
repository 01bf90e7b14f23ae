/*
 * Runs a form for creating or editing a postal address, and the String "type" extra picks the
 * mode, where "1" means create. In edit mode the passed AddressModel fills the form and sets the
 * starting point of the region picker. The province, city and county views are filled only through
 * DHSelectCityDialog callbacks. Save checks the fields in order and sends them through
 * ProductLogic.orderAddress, and delete asks for confirmation first and then calls deleteAddress.
 * Both results come back through success, which tells them apart by the model's HTTP type, posts
 * refresh events on EventBus and closes the screen.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.ui.activity.base.BaseFormActivity;
import com.ralvino.utils.ValidUtils;
import com.ralvino.widget.DHSelectCityDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Gets network results through DHLogicHandle (success, loadFinish) and region picks through
 * OnCityCheckedListener.
 */
@EActivity(R.layout.activity_update_address)
public class UpdateAddressActivity extends BaseFormActivity implements
        BaseLogic.DHLogicHandle, DHSelectCityDialog.OnCityCheckedListener {

    @ViewById(R.id.mid_title)
    TextView mTextViewBarTitle;

    @ViewById(R.id.right_text)
    TextView mTextViewDelete;

    @ViewById(R.id.name)
    EditText mEditTextName;

    @ViewById(R.id.mobile)
    EditText mEditTextMobile;

    @ViewById(R.id.postcode)
    EditText mEditTextPostCode;

    @ViewById(R.id.address)
    EditText mEditTextAddress;

    @ViewById(R.id.province)
    TextView mTextViewProvince;

    @ViewById(R.id.city)
    TextView mTextViewCity;

    @ViewById(R.id.county)
    TextView mTextViewCounty;

    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;

    /**
     * Mode flag compared to "1" by isCreate, so it must be non-null whenever the title, save or
     * success code runs.
     */
    @Extra
    String type;

    /**
     * The address being edited, read only in edit mode: its fields fill the form and its id goes
     * with both save and delete.
     */
    @Extra
    AddressModel addressModel;

    private DHSelectCityDialog dialog;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewBarTitle.setText(isCreate() ? "新建地址" : "修改地址");
        // The delete action is hidden in create mode, since there is no stored address to delete
        // yet.
        mTextViewDelete.setVisibility(isCreate() ? View.GONE : View.VISIBLE);
        mTextViewDelete.setText("删除");
    }

    private void initView() {
        // The client is kept in a field because saveClick and confirmDelete both pass it to
        // ProductLogic.
        httpClient = getHttpClient();
        dialog = new DHSelectCityDialog(this);
        // Registering this activity sends each pick to onProvinceChecked, onCityChecked or
        // onCountyChecked.
        dialog.setOnItemCityCheckedListener(this);
        if (!isCreate())
            refreshView(addressModel);
        else {
            // In create mode the picker is given null for province, city and county.
            dialog.initPosition(null, null, null);
        }

    }

    private void refreshView(AddressModel addressModel) {
        // Fall back to the province when no city is set
        String city = TextUtils.isEmpty(addressModel.getCity()) ? addressModel
                .getProvince() : addressModel.getCity();
        // The picker and the city view get the same city value, so they agree. For example,
        // province "X" with an empty city shows "X" as the city and starts the picker at "X", "X".
        dialog.initPosition(addressModel.getProvince(), city,
                addressModel.getCounty());
        mEditTextName.setText(addressModel.getName());
        mEditTextMobile.setText(addressModel.getPhone());
        mEditTextPostCode.setText(addressModel.getPostalcode());
        mEditTextAddress.setText(addressModel.getStreet());
        mTextViewProvince.setText(addressModel.getProvince());
        mTextViewCity.setText(city);
        mTextViewCounty.setText(addressModel.getCounty());

    }

    private boolean isCreate() {
        // Any other value, including "", counts as edit mode.
        return type.equals("1");
    }

    private void confirmDelete() {
        // Passes this activity as both context and handler, so the reply arrives in success, whose
        // "3" branch reports the deletion.
        ProductLogic.Instance().deleteAddress(this, httpClient, this,
                addressModel.getId());
    }

    @Click(R.id.save_btn)
    void saveClick() {

        String name = mEditTextName.getText().toString().trim();
        String phone = mEditTextMobile.getText().toString().trim();
        String postcode = mEditTextPostCode.getText().toString().trim();
        String street = mEditTextAddress.getText().toString().trim();
        // The region values come from the views the picker fills, not from the user's typing.
        String province = mTextViewProvince.getText().toString().trim();
        String city = mTextViewCity.getText().toString().trim();
        String county = mTextViewCounty.getText().toString().trim();
        // Reads the same EditText as street, so both hold the same trimmed text, and this one is
        // sent as "street".
        String address = mEditTextAddress.getText().toString().trim();
        // The && chain checks name, phone, postcode and street in that order and skips the later
        // checks once one fails. The region fields are not checked here.
        if (inputIsValid(
                ValidUtils.isEmptyValid(name), mEditTextName)
                && inputIsValid(ValidUtils.isPhoneNumberValid(phone),
                mEditTextMobile)
                && inputIsValid(ValidUtils.isPostCodeValid(postcode),
                mEditTextPostCode)
                && inputIsValid(ValidUtils.isEmptyValid(street),
                mEditTextAddress)) {
            RequestParams params = new RequestParams();
            params.add("name", name);
            params.add("postalcode", postcode);
            params.add("phone", phone);
            params.add("street", address);
            params.add("province", province);
            params.add("city", city);
            params.add("county", county);

            // Dismissed by loadFinish once the request ends.
            showLoadingDialog();

            // One call serves both modes: an empty id in create mode, the stored id in edit mode.
            ProductLogic.Instance().orderAddress(this, httpClient, this,
                    isCreate() ? "" : addressModel.getId(), params);
        }

    }

    @Click(R.id.layout_province)
    void provinceClick() {
        dialog.showProvince();
    }

    @Click(R.id.layout_city)
    void cityClick() {
        String province = mTextViewProvince.getText().toString();
        // The city list opens only after a province is shown; otherwise a toast asks the user to
        // pick a province first.
        if (!TextUtils.isEmpty(province))
            dialog.showCity();
        else {
            showToast("请选择省份");
        }
    }

    @Click(R.id.layout_county)
    void countyClick() {
        String city = mTextViewCity.getText().toString();
        // The same gate as cityClick, one level down: the county list needs a city to be shown.
        if (!TextUtils.isEmpty(city))
            dialog.showCounty();
        else {
            showToast("请选择城市");
        }
    }

    @Override
    public void success(int id, Object obj) {
        // The HTTP type tells a save reply ("2") from a delete reply ("3"); any other value is
        // ignored.
        BaseModel baseModel = (BaseModel) obj;

        if (baseModel.getHttpType().equals("2")) {
            showToast(isCreate() ? "创建成功" : "修改成功");
            // Both refresh events go out on a save; a delete posts only the address-list event.
            EventBus.getDefault().post("refresh_confirm_order");
            EventBus.getDefault().post("refresh_address_list");
            finish();
        } else if (baseModel.getHttpType().equals("3")) {
            finish();
            showToast("删除成功");
            EventBus.getDefault().post("refresh_address_list");
        }
    }

    @Override
    public void loadFinish() {
        // Called when a request ends and closes the dialog opened in saveClick.
        dismissLoadingDialog();
    }

    @Override
    public void onProvinceChecked(String province, String city, String county) {
        // A province pick sets all three views, so an earlier city and county are replaced.
        mTextViewProvince.setText(province);
        mTextViewCity.setText(city);
        mTextViewCounty.setText(county);
    }

    @Override
    public void onCityChecked(String city, String county) {
        // A city pick leaves the province as it is and resets the county.
        mTextViewCity.setText(city);
        mTextViewCounty.setText(county);
    }

    @Override
    public void onCountyChecked(String county) {
        mTextViewCounty.setText(county);
    }

    @Click(R.id.right_text)
    void deleteClick() {
        // Only the positive button calls confirmDelete; the negative button just closes the
        // dialog.
        new MaterialDialog.Builder(this).content("确认删除?")
                .positiveText("确认").negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        confirmDelete();
                    }
                }).show();
    }
}
