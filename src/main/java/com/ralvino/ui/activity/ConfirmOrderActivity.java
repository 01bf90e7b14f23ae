/*
 * Confirms a support order before payment. The first automatic pull-to-refresh loads pledge
 * details by pledgeId, or an existing order by orderId when that extra is set, and a reply with
 * status "0" fills the project, price, address, coupon and deduction rows. The shipping address is
 * chosen on other screens and comes back through EventBus address events, which update
 * def_address_id. Submitting starts PayPageActivity with the order id, address id, plain amount
 * and the chosen options. init registers with EventBus and onDestroy unregisters.
 */
package com.ralvino.ui.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ConfirmOrderModel;
import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.PayOrderModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.base.BaseActivity;
import com.gc.materialdesign.views.CheckBox;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements BaseLogic.DHLogicHandle,
        PtrHandler {

    @ViewById(R.id.mid_title)
    TextView mTextViewBarTitle;
    @ViewById(R.id.title)
    TextView mTextViewTitle;
    @ViewById(R.id.price)
    TextView mTextViewPrice;
    @ViewById(R.id.content)
    TextView mTextViewContent;

    @ViewById(R.id.name)
    TextView mTextViewName;
    @ViewById(R.id.mobile)
    TextView mTextViewMobile;
    @ViewById(R.id.address)
    TextView mTextViewAddress;

    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.tip)
    View mLayoutTip;
    @ViewById(R.id.add_address)
    TextView mTextViewAddAddress;
    @ViewById(R.id.edit_address)
    LinearLayout mLayoutEditAddress;

    @ViewById(R.id.use_coupon_txt)
    TextView mTextViewCounpon;
    @ViewById(R.id.use_coupon)
    CheckBox mCheckBoxCoupon;
    @ViewById(R.id.layout_use_coupon)
    LinearLayout mLayoutCoupon;

    @ViewById(R.id.use_deduce_txt)
    TextView mTextViewDeduce;
    @ViewById(R.id.use_deduce)
    CheckBox mCheckBoxDeduce;
    @ViewById(R.id.layout_use_deduce)
    LinearLayout mLayoutDeduce;

    @ViewById(R.id.layout_use_)
    LinearLayout mLayoutUse;

    @ViewById(R.id.comment)
    EditText mEditComment;

    @Extra
    String pledgeId;
    @Extra
    String orderId;

    @StringRes
    String order_product_price;
    @StringRes
    String use_coupons;

    /**
     * Address id sent on submit: it is set from the order's default address and changed or cleared
     * by address events.
     */
    private String def_address_id;
    /**
     * Null until the first successful load; submitClick does nothing while it is null.
     */
    PayOrderModel orderModel;

    @AfterViews
    void init() {
        // Registering first means address and string events are received for the whole time the
        // screen is open.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewBarTitle.setText("确认支持");
    }

    private void initView() {
        httpClient = getHttpClient();

        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.autoRefresh(true);

        // The loading dialog is shown only for a new pledge order; loading an existing order by
        // orderId relies on the pull-to-refresh header alone.
        if (TextUtils.isEmpty(orderId)) {
            showLoadingDialog();
        }
    }

    private void showTip() {
        // The tip shows only for a new order, that is, when no orderId was passed.
        if (TextUtils.isEmpty(orderId)) {
            mLayoutTip.setVisibility(View.VISIBLE);
        } else {
            mLayoutTip.setVisibility(View.GONE);
        }
    }

    private void refreshView(ConfirmOrderModel model) {
        orderModel = model.getOrder();

        if (orderModel != null) {
            showTip();

            mPtrFrameLayout.setVisibility(View.VISIBLE);

            mTextViewTitle.setText(orderModel.getProject_name());
            // The price string resource is filled with the amount and then rendered as HTML, so
            // markup in the resource takes effect.
            mTextViewPrice.setText(Html.fromHtml(String.format(order_product_price, orderModel.getAmount())));
            mTextViewContent.setText(orderModel.getContent());

            // With no default address, only the "add address" entry is shown. The edit layout
            // stays hidden, so submitting is refused until an address is chosen through the
            // address event.
            if (TextUtils.isEmpty(orderModel.getDefault_address_id())) {
                mTextViewAddAddress.setVisibility(View.VISIBLE);
            } else {
                mLayoutEditAddress.setVisibility(View.VISIBLE);
                def_address_id = orderModel.getDefault_address_id();

                // Searches the address list for the default id; if none matches, setAddressView
                // gets null and shows the "add address" entry.
                AddressModel addressModel = getAddress(def_address_id, orderModel.getAddresses());
                setAddressView(addressModel);
            }

            // The coupon and deduction rows share the mLayoutUse container, which is shown when
            // either of them is present.
            if (!TextUtils.isEmpty(orderModel.getCoupon_id())) {
                mLayoutUse.setVisibility(View.VISIBLE);
                mLayoutCoupon.setVisibility(View.VISIBLE);

                String coupon = String.format(use_coupons, orderModel.getCoupon_amount());
                mTextViewCounpon.setText(Html.fromHtml(coupon));
            }

            if (!TextUtils.isEmpty(orderModel.getDeduction())) {
                mLayoutUse.setVisibility(View.VISIBLE);
                mLayoutDeduce.setVisibility(View.VISIBLE);

                mTextViewDeduce.setText(orderModel.getDeduction_desc());
            }
        }
    }

    /**
     * Switches between the add-address entry and the filled edit layout; the edit layout's
     * visibility is what submitClick checks.
     */
    private void setAddressView(AddressModel addressModel) {
        if (addressModel == null) {
            mTextViewAddAddress.setVisibility(View.VISIBLE);
            mLayoutEditAddress.setVisibility(View.GONE);
        } else {
            mTextViewAddAddress.setVisibility(View.GONE);
            mLayoutEditAddress.setVisibility(View.VISIBLE);
            mTextViewName.setText(addressModel.getName());
            mTextViewMobile.setText(addressModel.getPhone());
            mTextViewAddress.setText(addressModel.getProvince() + " "
                    + addressModel.getCity() + " " + addressModel.getCounty() + " "
                    + addressModel.getStreet() + " " + addressModel.getPostalcode());
        }
    }

    /**
     * Linear search by id that returns the first match, or null when nothing matches or the list
     * is empty.
     */
    private AddressModel getAddress(String id, List<AddressModel> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId().equals(id)) {
                return addresses.get(i);
            }
        }
        return null;
    }

    @Click(R.id.submit)
    void submitClick() {

        if (orderModel != null) {

            // Requires both a visible address block and a chosen address id, either the default
            // one or one picked through an event.
            if (mLayoutEditAddress.getVisibility() != View.GONE && !TextUtils.isEmpty(def_address_id)) {
                try {
                    PayPageActivity_.intent(this)
                            .orderid(orderModel.getId())
                            .addressId(def_address_id)
                            .amount(orderModel.getAmount().replace("¥", "").replace("￥", "").trim())
                            .coupon_id(mCheckBoxCoupon.isCheck() ? orderModel.getCoupon_id() : null)
                            .deduction(mCheckBoxDeduce.isCheck() ? orderModel.getDeduction() : null)
                            .comment(mEditComment.getText().toString())
                            .start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("请填写收货地址");
            }
        }
    }

    @Click(R.id.add_address)
    void addAddressClick() {
        // Opens the address editor with type "1" and no model, which asks it for a new address.
        UpdateAddressActivity_.intent(this).type("1").addressModel(null).start();
    }

    @Click(R.id.edit_address)
    void editAddressClick() {
        // Passes the current address id so the list screen knows which address is selected.
        AddressListActivity_.intent(this).def_id(def_address_id).start();
    }

    @Override
    public void success(int type, Object data) {
        // The reply is cast straight to ConfirmOrderModel, and only its status decides what
        // happens next.
        ConfirmOrderModel model = (ConfirmOrderModel) data;
        if (TextUtils.equals(model.getStatus(), "0")) {
            refreshView(model);
        } else if (TextUtils.equals(model.getStatus(), "100050")) {
            // For status "100050" the screen closes and a message is shown; for "100041" only a
            // message is shown. Any other non-zero status leaves the screen unchanged.
            finish();

            showToast("很抱歉,手慢了!下次等你哦!");
        } else if (TextUtils.equals(model.getStatus(), "100041")) {
            showToast("还未开放购买!");
        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Chooses the request to match the extras: pledge details for a new order, or the existing
        // order by its id.
        if (TextUtils.isEmpty(orderId)) {
            ProductLogic.Instance().getPledgesDetails(this, httpClient, this, pledgeId);
        } else {
            ProductLogic.Instance().getPledgesDetailsByOrderId(this, httpClient, this, orderId);
        }
    }

    public void onEventMainThread(String type) {
        if (type.equals("refresh_confirm_order")) {
            // Another screen posts this string to make this screen reload the order;
            // "pay_success_close_activity" closes this screen after payment.
            mPtrFrameLayout.autoRefresh();
        } else if (type.equals("pay_success_close_activity")) {
            finish();
        }
    }

    public void onEventMainThread(EventObjectModel eventObject) {
        // 32: address selected or changed
        if (eventObject.getType() == EventManager.EVENT_EDIT_DEF_ADDRESS) {
            if (eventObject.getObject() != null) {
                AddressModel addressModel = (AddressModel) eventObject.getObject();
                setAddressView(addressModel);
                def_address_id = addressModel.getId();
            } else {
                // A null object clears the chosen address and shows "add address" in place of
                // the edit layout.
                setAddressView(null);
                def_address_id = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches the screen once it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

}
