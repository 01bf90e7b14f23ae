/*
 * Shows one support ticket and its replies in a pull-to-refresh list and lets the user act on it.
 * A refresh asks ServeLogic for the details, success fills the header views and the reply adapter,
 * and loadFinish ends the refresh and hides the loading dialog. Actions arrive as EventBus events:
 * OPModel events open a confirm dialog or the upload screen, and string events reload, reply or
 * mark the ticket solved. Action replies come back through the same success callback as BaseModel
 * results and close the screen. isSupport switches the right-hand label, adds an order header and
 * picks the reply endpoint.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.R;
import com.ralvino.adapter.TicketsDetailsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ServeLogic;
import com.ralvino.domain.model.MyTicketsDetailsModel;
import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.OPModel;
import com.ralvino.domain.model.objectmodel.OrderModel;
import com.ralvino.domain.model.objectmodel.TicketsModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.view.HeaderTicketsDetails;
import com.ralvino.ui.view.HeaderTicketsDetailsOrder;
import com.ralvino.ui.view.HeaderTicketsDetailsOrder_;
import com.ralvino.ui.view.HeaderTicketsDetails_;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.base_activity_pull_up_down_listview_layout)
public class TicketsDetailsActivity extends BaseActivity implements PtrHandler, BaseLogic.DHLogicHandle {


    @StringRes
    String ticket_ask;
    @StringRes
    String ticket_answer;

    /**
     * Right-hand toolbar text, which also works as the ask/reply button handled by askClick.
     */
    @ViewById(R.id.right_text)
    TextView mTextViewAsk;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.listview)
    ListView listView;

    @Extra
    String id;

    @Extra
    String title;

    @Extra
    boolean isSupport;

    private HeaderTicketsDetails header;

    private HeaderTicketsDetailsOrder headerOrder;

    /**
     * Both are set on each successful details load and stay null until then; the cancel, refund,
     * complain, solve and reply paths read their ids, so they expect a load to have finished.
     */
    private OrderModel orderModel;

    private TicketsModel ticketsModel;

    @Bean
    TicketsDetailsAdapter adapter;

    @AfterViews
    void init() {
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers below
        // run for the whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText(title);
        mTextViewAsk.setVisibility(View.VISIBLE);
        mTextViewAsk.setText(isSupport ? ticket_answer : ticket_ask);
    }

    private void initView() {
        showLoadingDialog();
        httpClient = getHttpClient();
        header = HeaderTicketsDetails_.build(this);
        // Headers are added before setAdapter, which older Android versions require. With
        // isSupport the order header goes in first, so it sits above the ticket header; neither
        // header is selectable.
        if (isSupport) {
            headerOrder = HeaderTicketsDetailsOrder_.build(this);
            listView.addHeaderView(headerOrder, null, false);
        }
        listView.addHeaderView(header, null, false);
        adapter.setSupport(isSupport);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        showLoadingDialog();
        mPtrFrameLayout.setPtrHandler(this);
        // autoRefresh starts the pull animation and calls onRefreshBegin, which sends the first
        // details request.
        mPtrFrameLayout.autoRefresh(true);
    }

    private void cancelTickets(final OPModel op) {
        // Puts the operation's name in the prompt; only the positive button sends the cancel
        // request.
        new MaterialDialog.Builder(this)
                .content("确认" + op.getName() + "?")
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelRequest();
                    }
                }).show();
    }

    private void refundOrder(final OPModel op) {
        // Same flow as cancelTickets, but the prompt is the popup text carried by the operation,
        // and confirming sends the refund request for the loaded order.
        new MaterialDialog.Builder(this)
                .content(op.getPopup())
                .positiveText("确认")
                .negativeText("取消")
                .positiveColorRes(R.color.color_btn_3)
                .negativeColorRes(R.color.color_text2)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        refundRequest();
                    }
                }).show();
    }

    /**
     * 退款
     */
    private void refundRequest() {
        // The id becomes a String by concatenation with an empty string; orderModel must already
        // be loaded.
        ServeLogic.Instance().refundOrder(this, httpClient, this, orderModel.getId() + "");
    }

    /**
     * 取消
     */
    private void cancelRequest() {
        ServeLogic.Instance().cancelTickets(this, httpClient, this, ticketsModel.getId() + "");
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // The details type is tested first, and any other BaseModel is treated as the result of an
        // action.
        if (responseObj instanceof MyTicketsDetailsModel) {
            MyTicketsDetailsModel model = (MyTicketsDetailsModel) responseObj;
            ticketsModel = model.getTicket();
            getScreenDisplay().setActionBarTitle(ticketsModel.getComment());
            List<TicketsModel> repliesList = model.getReplies();
            orderModel = model.getOrder();
            // headerOrder is only built when isSupport is true, so the same flag guards it here.
            if (isSupport)
                headerOrder.setData(orderModel);
            header.setData(ticketsModel);
            adapter.setStatus_name(ticketsModel.getStatus_name());
            adapter.reloadList(repliesList);
        } else if (responseObj instanceof BaseModel) {
            BaseModel model = (BaseModel) responseObj;
            // Each of the three handled type values shows its own toast, posts
            // refresh_tickets_list on EventBus and closes this screen; any other value leaves the
            // screen open with no message.
            if (model.getHttpType().equals("2")) {
                showToast("已取消");
                EventBus.getDefault().post("refresh_tickets_list");
                finish();
            } else if (model.getHttpType().equals("3")) {
                showToast("已处理");
                EventBus.getDefault().post("refresh_tickets_list");
                finish();
            } else if (model.getHttpType().equals("4")) {
                showToast("已解决");
                EventBus.getDefault().post("refresh_tickets_list");
                finish();
            }
        }
    }

    @Override
    public void loadFinish() {
        // Stops the pull animation and hides the loading dialog, both started in initView.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Allows a pull only when the list itself is scrolled to the top; it checks listView, not
        // the content view passed in.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ServeLogic.Instance().getTicketsDetailsList(this, httpClient, this, isSupport, id);
    }

    /**
     * Routes an operation by its op code: complain opens the upload screen for a new ticket on the
     * current order, cancel_ticket and refund/rollback open confirm dialogs, and any other op is
     * ignored.
     */
    public void onEventMainThread(OPModel model) {
        if (model.getOp().equals("complain")) {//投诉
            UploadImageActivity_.intent(this).type(3).
                    tag(model.getTag())
                    .service_type(model.getOp())
                    .order_id(orderModel.getId())
                    .url("http://mobile.app.example/api/v4/tickets/new")
                    .start();
        } else if (model.getOp().equals("cancel_ticket")) {//取消工单
            cancelTickets(model);
        } else if (model.getOp().equals("refund") || model.getOp().equals("rollback")) {//退款/撤单
            refundOrder(model);
        }
    }

    /**
     * refresh_tickets_details reloads by re-running the pull refresh, ticket_unsolved opens the
     * reply screen, and ticket_solved sends the solved request for the loaded ticket at once, with
     * no dialog.
     */
    public void onEventMainThread(String event) {
        if ("refresh_tickets_details".equals(event)) {
            mPtrFrameLayout.autoRefresh();
        } else if ("ticket_unsolved".equals(event)) {
            createNewTicket();
        } else if ("ticket_solved".equals(event)) {//解决
            ServeLogic.Instance().solvedTickets(this, httpClient, this, ticketsModel.getId() + "");
        }
    }

    private void createNewTicket() {
        // ticketsModel is only set by the first details load, so a tap before then is ignored.
        if (ticketsModel == null) {
            return;
        }
        UploadImageActivity_.intent(this)
                .title(ticketsModel.getComment())
                .type(3)
                .tag(ticketsModel.getComment())
                .ticket_id(ticketsModel.getId() + "")
                .url(isSupport ?
                        "http://mobile.app.example/api/v4/supports/reply"
                        :
                        "http://mobile.app.example/api/v4/tickets/reply")
                .start();
    }

    @Click(R.id.right_text)
    void askClick() {
        createNewTicket();
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, then cancels any requests still running on this
        // client.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }
}
