/*
 * Shows a product's pledges in a pull-to-refresh list under a product header, and lets a logged-in
 * user start buying one pledge. Opening the screen auto-refreshes, and onRefreshBegin asks
 * ProductLogic for the pledge list. The reply fills the header and adapter in success, and
 * loadFinish then closes the spinners. A PledgesModel posted on the bus is stored in
 * currentPledgeModel and triggers a canPay request. The BaseModel reply to that request either
 * opens order confirmation or shows a tip through the shared dialog.
 */
package com.ralvino.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.BuyListAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.MainProductDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.PledgesModel;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.view.HeaderPayList;
import com.ralvino.ui.view.HeaderPayList_;
import com.ralvino.widget.DHBuyTipDialog;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 支付列表界面
 */

@EActivity(R.layout.base_activity_pull_up_down_listview_layout)
public class PayListActivity extends BaseActivity implements BaseLogic.DHLogicHandle, PtrHandler {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;


    @ViewById(R.id.listview)
    ListView listView;

    /**
     * One dialog is reused for the canPay progress state and for every status tip, so each result
     * first dismisses the progress view.
     */
    private DHBuyTipDialog dialog;

    @Bean
    BuyListAdapter adapter;

    private HeaderPayList header;

    @Extra
    String productId;

    /**
     * Must be set before a canPay reply is handled, because success reads its position and id.
     */
    private PledgesModel currentPledgeModel;

    private long startTime;

    /** True between onStart and onStop; only then is a pledge tapped on this screen. */
    private boolean started;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("提交订单");
    }


    private void initView() {
        httpClient = getHttpClient();
        header = HeaderPayList_.build(this);
        dialog = new DHBuyTipDialog(this);
        listView.setVerticalScrollBarEnabled(false);
        // Added before setAdapter; the false flag makes the header unselectable, so it takes no
        // item clicks.
        listView.addHeaderView(header, null, false);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        mPtrFrameLayout.setPtrHandler(this);
        // autoRefresh calls onRefreshBegin, which makes the first list request; the loading dialog
        // stays up until loadFinish.
        mPtrFrameLayout.autoRefresh(true);
        showLoadingDialog();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // This one callback receives both the pledge-list reply and the canPay reply, told apart
        // by type; the list model is checked first.
        if (responseObj instanceof MainProductDetailsModel) {
            MainProductDetailsModel model = (MainProductDetailsModel) responseObj;
            List<PledgesModel> list = model.getPledges();
            ProductDetailsModel productModel = model.getProject();
            header.setData(productModel);
            // The operated user is set on the header only when the product's status number equals
            // 1.
            if (productModel.getStatusNameInt() == 1) {
                header.setOperatedUser(model.getOperated_user());
            }
            adapter.reloadList(list);
            startTime = model.getProject().getStart_time_timestamp();
        } else if (responseObj instanceof BaseModel) {
            dialog.dismiss();
            BaseModel baseModel = (BaseModel) responseObj;
            if (TextUtils.equals(baseModel.getStatus(), "100041")) {
                dialog.setContentText("知道了").setTipText("还未开放购买").showLine(true).showTextDialog();
            } else if (TextUtils.equals(baseModel.getStatus(), "100050")) {
                dialog.setContentText("很抱歉,手慢了!下次等你哦!").showLine(false).showImageDialog();
                // The pledge that was sold out is flagged finished at its stored adapter position,
                // and notifyDataSetChanged redraws the list with that flag.
                adapter.getItem(currentPledgeModel.getPostion()).setFinish(true);
                adapter.notifyDataSetChanged();
            } else if(TextUtils.equals(baseModel.getStatus(),"0")) {
                ConfirmOrderActivity_.intent(this)
                        .pledgeId(currentPledgeModel.getId())
                        .start();
            } else {
                // Any other status shows the server's own info text as the tip.
                dialog.setContentText("知道了").setTipText(baseModel.getInfo()).showLine(true).showTextDialog();
            }

        }
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
        // Dismissed only while in its progress state, so tip and image dialogs shown by success
        // stay open.
        if (dialog.isLoading()) {
            dialog.dismiss();
        }

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Uses listView instead of the content argument, so a pull starts only when the list is
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Each pull reloads the whole pledge list for productId.
        ProductLogic.Instance().getPledgesList(this, httpClient, this, productId);
    }


    public void onEventMainThread(String event) {
        if (event.equals("pay_success_close_activity")) {
            finish();
        }
    }

    public void onEventMainThread(PledgesModel event) {
        // The bus stays registered while stopped, for the close event; a pledge picked on a
        // screen over this one is not this screen's.
        if (!started) {
            return;
        }
        if (isIslogin()) {
            dialog.setContentText("系统正在确认中").showLine(false).showProgressDialog();
            this.currentPledgeModel = event;
            ProductLogic.Instance().canPay(this, httpClient, this, event.getId());
        } else {
            // When not logged in, no canPay request is sent and toHome is called instead.
            toHome(256);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Registered once and kept until destroy, so the close event still arrives while the
        // activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            // onStart runs on every return to the foreground; the check avoids a second register,
            // which EventBus rejects with an exception.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration made in onStart.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
