/*
 * Shows one order's details for the id extra and lets the user act on it. A pull-down refresh asks
 * ProductLogic for the details. On success the returned OrderModel is stored in detailmodel, and
 * refreshView fills the text fields and rebuilds the timeline and operation buttons. Each button
 * posts an EventObjectModel on EventBus, which this activity's own onEventMainThread receives and
 * dispatches by op code to a confirm dialog or another screen. Confirmed cancel, receive and
 * delete requests come back through success as a BaseModel; the activity then posts a list-refresh
 * event and finishes. Click handlers read detailmodel, so they depend on the details having
 * loaded.
 */
package com.ralvino.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.MyOrderDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.OPModel;
import com.ralvino.domain.model.objectmodel.OrderModel;
import com.ralvino.domain.model.objectmodel.OrderTimeLineModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.widget.ExpandingTextView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import info.hoang8f.widget.FButton;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseActivity implements PtrHandler,
        BaseLogic.DHLogicHandle {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.right_text)
    TextView mTextViewSend;
    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;
    @ViewById(R.id.layout_data)
    LinearLayout mLayoutData;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.orders_detail_title)
    TextView mTextViewOrderTitle;
    @ViewById(R.id.order_detail_support_money)
    TextView mTextViewMoney;
    @ViewById(R.id.order_detail_discount)
    TextView mTextViewDiscount;
    @ViewById(R.id.order_number)
    TextView mTextViewOrderNumber;
    @ViewById(R.id.order_detail_order_status)
    TextView mTextViewOrderStatus;
    @ViewById(R.id.order_address)
    TextView mTextViewOrderAddress;
    @ViewById(R.id.expandable_text)
    ExpandingTextView mTextViewExpandableRepay;
    @ViewById(R.id.layout_address)
    LinearLayout mLayoutAddress;
    @ViewById(R.id.layout_express)
    LinearLayout mLayoutExpress;
    @ViewById(R.id.express_name)
    TextView mTextViewExpressName;
    @ViewById(R.id.browse_express)
    TextView mTextViewBrowseExpress;
    @ViewById(R.id.time_line_content)
    LinearLayout mLayoutTimeLine;
    @ViewById(R.id.layout_op_btn)
    LinearLayout mLayoutOpBtn;

    @StringRes
    String evaluate;

    /**
     * Order id as a string, as passed by MyOrderActivity; it is the only argument the details
     * request needs.
     */
    @Extra
    String id;

    /**
     * Null until the first details response; set in success and read by every action handler.
     */
    private OrderModel detailmodel;

    // 间距
    @DimensionRes
    float space2;
    // 白色
    @ColorRes
    int white;
    // 按钮颜色
    @ColorRes
    int color_btn_3;

    @AfterViews
    void init() {
        // Registration lets the operation buttons' events and the refresh string reach this
        // activity.
        EventBus.getDefault().register(this);
        initTitle();
        initView();

    }

    private void initTitle() {
        mTextViewTitle.setText("项目回报");
    }

    private void initView() {
        // No request is sent here; details are requested from onRefreshBegin.
        httpClient = getHttpClient();
        mPtrFrameLayout.setPtrHandler(this);
        getScreenDisplay().configPtr(mPtrFrameLayout);
    }

    /*
     * 刷新UI
     */
    private void refreshView(OrderModel detailmodel) {

        // The data layout is revealed only once a details response has arrived.
        mLayoutData.setVisibility(View.VISIBLE);
        String credits = "";
        // The points suffix is added only when a deduction is present; with an empty deduction the
        // discount line ends with the formatted discount and a space.
        if (!TextUtils.isEmpty(detailmodel.getDeduction()))
            credits = detailmodel.getDeduction() + "积分";
        // 编号
        mTextViewOrderNumber.setText("编号："+detailmodel.getId());
        //订单状态
        mTextViewOrderStatus.setText(detailmodel.getStatus_desc());
        // 项目标题
        mTextViewOrderTitle.setText(detailmodel.getProject_name());
        // 支持金额
        mTextViewMoney.setText(Html.fromHtml(String.format(getResources().getString(R.string.support_amount),detailmodel.getAmount())));
        // 优惠积分

        mTextViewDiscount.setText(detailmodel.getFormatDiscount() +" " + credits);

        // 回报内容
        mTextViewExpandableRepay.setText(detailmodel.getPledge_content());
        // 收货地址
        mTextViewOrderAddress.setText(detailmodel.getFull_address());
        // 操作按钮与时间轴
        setOp(detailmodel);
        // Buttons and timeline are rebuilt on every refresh, and both clear their container first.
        setTimeLine(detailmodel);

        // status_name must be non-null. Unpaid orders hide the address block; any other status
        // shows it and may reveal the express row.
        if(detailmodel.getStatus_name().equals("unpaid")){
            mLayoutAddress.setVisibility(View.GONE);
        }else {
            mLayoutAddress.setVisibility(View.VISIBLE);
            setExpress(detailmodel);
        }

    }

//    时间轴
    private void setTimeLine(OrderModel detailmodel){
        // Clearing keeps repeated refreshes from stacking duplicate rows.
        mLayoutTimeLine.removeAllViews();
        final int timeline_paddding = (int) space2;
        // Entries at or past this index are shown in grey; for example "shipped" gives 4, so
        // entries 0–3 keep the default colour and the rest turn grey.
        int index = getTimeLineHtml(detailmodel.getStatus_name());
        List<OrderTimeLineModel> timeline = detailmodel.getTimeline();
        for(int i =0 ;i<timeline.size();i++){
            OrderTimeLineModel model = timeline.get(i);
            TextView mTextView = new TextView(this);
            mTextView.setPadding(timeline_paddding, timeline_paddding, timeline_paddding, timeline_paddding);
            String timeline_style;
            if(i>=index) {
                timeline_style = model.getName() + "：" + "<font color='#999999'>" + model.getDate() + "</font>";
            }else  {
                timeline_style = model.getName() + "：" + model.getDate();
            }
            mTextView.setText(Html.fromHtml(timeline_style));
            // Entries without a date are built but never added, yet they still count toward the
            // index comparison.
            if (!TextUtils.isEmpty(model.getDate())) {
                mLayoutTimeLine.addView(mTextView);
            }
        }
    }


    /**
     * Maps a status to the first timeline position drawn in grey: prepay 2, preparing and refunded
     * 3, shipped 4, received and any other value 5. The initial 3 is always overwritten, and
     * status must be non-null.
     */
    private int getTimeLineHtml(String status) {
        int result =  3;
        if (status.equals("prepay") ) {
            result =  2;
        } else if (status.equals("preparing")) {
            result =  3;
        } else if (status.equals("shipped")) {
           result =  4;
        } else if (status.equals("received")) {
            result =  5;
        } else if (status.equals("refunded")) {
            result =  3;
        }else {
            result =  5;
        }
        return result;
    }
//    物流
    private void setExpress(OrderModel detailmodel) {
        // The express row is only ever made visible here, and only when an express number exists.
        if(!TextUtils.isEmpty(detailmodel.getExpress_no())) {
            mLayoutExpress.setVisibility(View.VISIBLE);
            mTextViewExpressName.setText(detailmodel.getExpress_name());
        }
    }


    //    按钮
    private void setOp(OrderModel detailmodel) {
        // Removes the previous refresh's buttons before adding one per op.
        mLayoutOpBtn.removeAllViews();
        List<OPModel> status_op = detailmodel.getStatus_op();
        for(int i =0 ;i<status_op.size();i++) {
            final OPModel model = status_op.get(i);
            // The ops "unpaid" and "refunded" get no button, matching the do-nothing branches in
            // onEventMainThread.
            if(!model.getOp().equals("unpaid") && !model.getOp().equals("refunded")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The cast applies before the multiply: a space2 of 16.0 gives a top margin of 32.
                params.topMargin = (int) space2 * 2;
                FButton fButton = new FButton(this);
                fButton.setLayoutParams(params);
                fButton.setButtonColor(color_btn_3);
                fButton.setTextColor(white);
                fButton.setShadowEnabled(false);
                // The tag carries the OPModel so the shared listener can tell which op was tapped.
                fButton.setTag(model);
                // With space2 of 16.0 this is 16.0 / 8 * 3 = 6.0, so the radius is 6.
                fButton.setCornerRadius((int) (space2 / 8 * 3));
                fButton.setText(model.getName());
                fButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventObjectModel model = new EventObjectModel();
                        model.setObject(v.getTag());
                        model.setType(EventManager.EVENT_ORDER_OP_CLICK);
                        // Posted rather than handled directly; onEventMainThread(EventObjectModel)
                        // receives it on the main thread and dispatches by op.
                        EventBus.getDefault().post(model);
                    }
                });
                mLayoutOpBtn.addView(fButton);
            }

        }
    }

    /*
     * 取消支持
     */
    private void orderCancel() {
        // Each of these three requests uses detailmodel's id and reports back through success as a
        // BaseModel.
        ProductLogic.Instance().orderCancel(this, httpClient,
                this, detailmodel.getId());
    }

     /*
     * 确认收货
     */
    private void orderConfirm() {
        ProductLogic.Instance().orderReceived(this, httpClient,
                this, detailmodel.getId());
    }

    /*
     *删除订单
     */
    private void orderDelete() {
        ProductLogic.Instance().deleteOrder(this, httpClient,
                this, detailmodel.getId());
    }

    /*
     * Dialog 取消支持
     */
    private void cancelOrder() {
        // Only the positive button triggers the request; the negative one just closes the dialog.
        new MaterialDialog.Builder(this).content("确认取消支持?").positiveText("确认")
                .negativeText("取消").positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        orderCancel();
                    }
                }).show();
    }
 /*
 * Dialog 确认收货
 */
    private void confirmOrder() {
        // Receipt is sent only after the positive button confirms it.
        new MaterialDialog.Builder(this).content("您确认已经收到回报?").positiveText("确认")
                .negativeText("取消").positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        orderConfirm();
                    }
                }).show();
    }

    /*
    *  删除回报
    */
    private void deleteOrder(){
        // Deletion likewise waits for the positive button.
        new MaterialDialog.Builder(this).content("您确认删除支持?").positiveText("确认")
                .negativeText("取消").positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        orderDelete();
                    }
                }).show();
    }



    @Click(R.id.profile_placard)
    void toProject() {
        // Opens the project this order belongs to, passing its id as a string.
        ProductDetailsActivity_.intent(this).projectId("" + detailmodel.getProject_id()).start();
    }

    @Click(R.id.copy)
    void copyExpressNo(){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the express number; detailmodel must already be loaded.
        cm.setText(detailmodel.getExpress_no());
        showToast("已复制");
    }

    @Click(R.id.browse_express)
    void browseExpress(){
        // Loads the tracking page from the express URL supplied in the details.
        WebViewActivity_
                .intent(this).title("物流信息").url(detailmodel.getExpress_url()).start();
    }

    /*
    * 下拉刷新
    */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Uses mScrollView, so a pull only begins when the detail content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mScrollView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Every refresh re-requests the full details by id; the result arrives in success.
        ProductLogic.Instance().getOrderDetails(this, httpClient, this, id);
    }

    /*
    * 数据返回成功
    */
    @Override
    public void success(int statusCode, Object responseObj) {
        // Two response shapes arrive here: full details, which repaint the screen, or a BaseModel
        // from an order action, told apart by httpType.
        if (responseObj instanceof MyOrderDetailsModel) {
            MyOrderDetailsModel model = (MyOrderDetailsModel) responseObj;
            detailmodel =  model.getOrder();
            refreshView(model.getOrder());
        }else if (responseObj instanceof BaseModel) {
            BaseModel model = (BaseModel) responseObj;
            // For httpType 2, 3 or 4 the steps are the same apart from the toast: tell the order
            // list to refresh, then close. Any other httpType is ignored.
            if (model.getHttpType().equals("2")) {//签收
                showToast("签收成功");
                EventBus.getDefault().post("refresh_my_order_list");
                finish();
            } else if (model.getHttpType().equals("3")) {//删除
                showToast("删除成功");
                EventBus.getDefault().post("refresh_my_order_list");
                finish();
            } else if (model.getHttpType().equals("4")) {//取消
                showToast("取消成功");
                EventBus.getDefault().post("refresh_my_order_list");
                finish();
            }
        }
    }

    @Override
    public void loadFinish() {
        // Closes both the loading dialog and the pull animation, whichever request just ended.
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }

    /*
    *  按钮点击
    */
    public void onEventMainThread(EventObjectModel event) {
        // Other event types are ignored. Three pairs of op codes share handling: cancel_order and
        // cancel both open the cancel dialog, edit_order and edit_address open
        // ChangeAddressActivity with type "2" and "1", and exchange and support open the same
        // upload screen.
        if (EventManager.EVENT_ORDER_OP_CLICK == event.getType()) {
            OPModel model = (OPModel) event.getObject();
            String type = model.getOp();
        if (type.equals("cancel_order")) {
                cancelOrder();
            } else if (type.equals("edit_order")) {
                ChangeAddressActivity_.intent(this).id(detailmodel.getId()).type("2").start();
            } else if (type.equals("progress")) {
                // Ticket details use the op's tag as title, along with its ticket id.
                TicketsDetailsActivity_.intent(this).title(model.getTag()).id(model.getTicket_id()).start();
            } else if (type.equals("cancel")) {
                cancelOrder();
            } else if (type.equals("edit_address")) {
                ChangeAddressActivity_.intent(this).id(detailmodel.getId()).type("1").start();
            } else if (type.equals("exchange")) {
                // Opens the upload screen with type 3, the op code as service_type and this
                // order's id.
                UploadImageActivity_.intent(this).title(model.getTag()).type(3).service_type(model.getOp()).tag(model.getTag()).order_id(detailmodel.getId())
                            .url("http://mobile.crowdfund.example/api/v4/tickets/new").start();
            } else if (type.equals("support")) {
                    UploadImageActivity_.intent(this).title(model.getTag()).type(3).service_type(model.getOp()).tag(model.getTag()).order_id(detailmodel.getId())
                            .url("http://mobile.crowdfund.example/api/v4/tickets/new").start();
            } else if (type.equals("refunded")) {
                    // 不处理
                } else if (type.equals("receive_order")) {
                    confirmOrder();
                } else if (type.equals("unpaid")) {
                    // 不处理
                } else if (type.equals("delete_order")) {
                    deleteOrder();
                } else if (type.equals("pay")) {
                    ConfirmOrderActivity_.intent(this).orderId(detailmodel.getId()).start();
                } else if (TextUtils.equals(type, "review")) {
                    // Review passes the project id rather than the order id, with type 4 and the
                    // evaluate string as title.
                    UploadImageActivity_.intent(this).productId(detailmodel.getProject_id()).type(4).title(evaluate).start();
                }

        }
    }

    public void onEventMainThread(String event) {
        // Other strings are ignored, including the list-refresh event this activity posts itself.
        if ("refresh_my_order_details".equals(event))
            mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View getEmptyView() {
        // No empty-state view is supplied for this screen.
        return null;
    }
}
