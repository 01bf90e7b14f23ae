/*
 * Lets the user edit the delivery details of one order, fetched by the id extra. The first
 * automatic pull-to-refresh requests the order details, and success hands them to refreshView,
 * which fills the form and sets the city dialog's starting position. Region choices from the
 * dialog go straight into the three region text views, and saveClick reads them back later. Saving
 * validates the form, sends all fields, and on a BaseModel reply posts "refresh_my_order_details"
 * on EventBus and closes. loadFinish ends the refresh and the loading dialog after either request.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.MyOrderDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.OrderModel;
import com.ralvino.ui.activity.base.BaseFormActivity;
import com.ralvino.utils.ValidUtils;
import com.ralvino.widget.DHSelectCityDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_address)
public class ChangeAddressActivity extends BaseFormActivity implements BaseLogic.DHLogicHandle,
        PtrHandler, DHSelectCityDialog.OnCityCheckedListener {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;

    @ViewById(R.id.name)
    EditText mEditTextName;
    @ViewById(R.id.mobile)
    EditText mEditTextMobile;
    @ViewById(R.id.postcode)
    EditText mEditTextPostCode;
    @ViewById(R.id.address)
    EditText mEditTextAddress;
    @ViewById(R.id.remark)
    EditText mEditTextRemark;

    @ViewById(R.id.province)
    TextView mTextViewProvince;
    @ViewById(R.id.city)
    TextView mTextViewCity;
    @ViewById(R.id.county)
    TextView mTextViewCounty;


    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;


    @Extra
    String id;
    @Extra
    String type;

    /**
     * Created once in initView and reused; refreshView moves it to the loaded order's region, and
     * the three region clicks open its province, city or county list.
     */
    private DHSelectCityDialog dialog;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("编辑订单信息");
    }

    private void initView() {
        // The loading dialog opened here is closed by loadFinish once the details request ends.
        showLoadingDialog();
        httpClient = getHttpClient();
        mPtrFrameLayout.setPtrHandler(this);
        // Starts the first refresh at once, which runs onRefreshBegin and so requests the order
        // details; refreshView and the region clicks need the dialog created just below.
        mPtrFrameLayout.autoRefresh(true);

        dialog = new DHSelectCityDialog(ChangeAddressActivity.this);
        dialog.setOnItemCityCheckedListener(this);

        // The type extra must be non-null, since equals is called on it. With "1" the remark field
        // is read-only, but saveClick still reads its text and sends it as "comment".
        if (type.equals("1")) {
            mEditTextRemark.setEnabled(false);
        }

    }

    private void refreshView(OrderModel model) {

        // Moves the dialog to the order's current province, city and county, so the lists it opens
        // start from the stored region.
        dialog.initPosition(model.getProvince(), model.getCity(), model.getCounty());

        mEditTextName.setText(model.getAddress_name());
        mEditTextMobile.setText(model.getAddress_phone());
        mEditTextPostCode.setText(model.getPostalcode());
        mEditTextAddress.setText(model.getStreet());
        mEditTextRemark.setText(model.getComment());

        mTextViewProvince.setText(model.getProvince());
        mTextViewCity.setText(model.getCity());
        mTextViewCounty.setText(model.getCounty());

    }


    @Click(R.id.save)
    void saveClick() {
        String name = mEditTextName.getText().toString().trim();
        String mobile = mEditTextMobile.getText().toString().trim();
        String postcode = mEditTextPostCode.getText().toString().trim();
        String address = mEditTextAddress.getText().toString().trim();

        String province = mTextViewProvince.getText().toString().trim();
        String city = mTextViewCity.getText().toString().trim();
        String county = mTextViewCounty.getText().toString().trim();
        // street reads the same address field as address; address is the value that gets
        // validated, and street is the one sent.
        String street = mEditTextAddress.getText().toString().trim();

        String comment_text = mEditTextRemark.getText().toString().trim();

        // The && chain stops at the first failed check, so fields after it are not checked on that
        // tap. The region views and the remark are not validated here.
        if (inputIsValid(ValidUtils.isEmptyValid(name), mEditTextName)
                && inputIsValid(ValidUtils.isPhoneNumberValid(mobile), mEditTextMobile)
                && inputIsValid(ValidUtils.isPostCodeValid(postcode), mEditTextPostCode)
                && inputIsValid(ValidUtils.isEmptyValid(address), mEditTextAddress)) {

            RequestParams params = new RequestParams();
            params.add("address_name", name);
            params.add("postalcode", postcode);
            params.add("address_phone", mobile);
            params.add("street", street);
            params.add("province", province);
            params.add("city", city);
            params.add("county", county);
            params.add("comment", comment_text);

            showLoadingDialog();
            // saveAddress reports back through success with a BaseModel and then through
            // loadFinish, which closes the loading dialog opened just above.
            ProductLogic.Instance().saveAddress(this, httpClient, this, id, params);
        }
    }

    @Click(R.id.province_lay)
    void provinceClick() {
        dialog.showProvince();
    }

    @Click(R.id.city_lay)
    void cityClick() {
        String pro = mTextViewProvince.getText().toString();
        // The city list opens only after a province has been chosen or loaded, so it never opens
        // without a parent province.
        if (!TextUtils.isEmpty(pro)) {
            dialog.showCity();
        } else {
            showToast("请选择省份");
        }
    }

    @Click(R.id.county_lay)
    void countyClick() {
        String city = mTextViewCity.getText().toString();
        if (!TextUtils.isEmpty(city)) {
            dialog.showCounty();
        } else {
            showToast("请选择城市");
        }
    }


    @Override
    public void success(int type, Object data) {
        // The details type is tested first, so a details reply always goes to refreshView and
        // never reaches the save branch.
        if (data instanceof MyOrderDetailsModel) {
            MyOrderDetailsModel model = (MyOrderDetailsModel) data;
            refreshView(model.getOrder());
        } else if (data instanceof BaseModel) {
            showToast("修改成功");
            // Other screens listening on EventBus for this string reload their order details
            // before this screen closes.
            EventBus.getDefault().post("refresh_my_order_details");
            finish();
        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the scroll view, not the passed content view, so a pull starts a refresh only when
        // the form is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ProductLogic.Instance().getOrderDetails(this, httpClient, this, id);
    }


    /**
     * A new province also replaces city and county, so a county from an earlier province never
     * stays behind.
     */
    @Override
    public void onProvinceChecked(String province, String city, String county) {
        mTextViewProvince.setText(province);
        mTextViewCity.setText(city);
        mTextViewCounty.setText(county);
    }

    @Override
    public void onCityChecked(String city, String county) {
        // Keeps the province and replaces only city and county.
        mTextViewCity.setText(city);
        mTextViewCounty.setText(county);
    }

    @Override
    public void onCountyChecked(String county) {
        mTextViewCounty.setText(county);
    }
}
