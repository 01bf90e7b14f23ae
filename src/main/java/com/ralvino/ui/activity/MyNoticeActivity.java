package com.ralvino.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.R;
import com.ralvino.adapter.MyNoticeAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MessageLogic;
import com.ralvino.domain.model.MyNoticeModel;
import com.ralvino.domain.model.objectmodel.NoticeModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.widget.CheckableTextView;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreHandler;
import com.ralvino.widget.cube.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 通知
 * The user's notifications in two tabs, unread and read. Tapping an unread one marks it read;
 * the right-hand action marks all read (unread tab) or deletes all (read tab).
 */
@EActivity(R.layout.activity_my_notice)
public class MyNoticeActivity extends BaseActivity implements PtrHandler, LoadMoreHandler,
        BaseLogic.DHPullRefreshHandle, BaseLogic.DHLogicHandle {

    /**
     * List kinds sent to getNoticeList: "1" unread, "2" read (tab=visited).
     */
    private static final String TYPE_NEW = "1";
    private static final String TYPE_VISITED = "2";

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.right_text)
    TextView mTextViewRight;

    @ViewById(R.id.tab_unread)
    CheckableTextView mTextViewUnread;

    @ViewById(R.id.tab_visited)
    CheckableTextView mTextViewVisited;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;

    @ViewById(R.id.layout_empty)
    View mLayoutEmpty;

    @Bean
    MyNoticeAdapter adapter;

    /**
     * Next page to request; reset to 1 on pull-down and raised before each load-more.
     */
    private int page = 1;

    private String currentType = TYPE_NEW;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTitle.setText("通知");
    }

    private void initView() {
        httpClient = getHttpClient();
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.hideNoMoreText(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        selectTab(TYPE_NEW);
        getScreenDisplay().configPtr(mPtrFrameLayout);
    }

    private void selectTab(String type) {
        currentType = type;
        boolean isNew = TYPE_NEW.equals(type);
        mTextViewUnread.setChecked(isNew);
        mTextViewVisited.setChecked(!isNew);
        mTextViewRight.setText(isNew ? "全部已读" : "清空");
    }

    /**
     * The old tab's rows are dropped at once, so they never show under the new tab.
     */
    private void switchTab(String type) {
        if (!type.equals(currentType)) {
            selectTab(type);
            adapter.clear();
            toggleEmptyView(false);
            mPtrFrameLayout.autoRefresh();
        }
    }

    @Click(R.id.tab_unread)
    void unreadClick() {
        switchTab(TYPE_NEW);
    }

    @Click(R.id.tab_visited)
    void visitedClick() {
        switchTab(TYPE_VISITED);
    }

    @Click(R.id.right_text)
    void rightClick() {
        if (TYPE_NEW.equals(currentType)) {
            showLoadingDialog();
            MessageLogic.Instance().ignoreNotice(this, httpClient, this);
        } else {
            new MaterialDialog.Builder(this)
                    .content("确认清空所有通知?")
                    .positiveText("确认")
                    .negativeText("取消")
                    .positiveColorRes(R.color.color_btn_3)
                    .negativeColorRes(R.color.color_text2)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            showLoadingDialog();
                            MessageLogic.Instance().clearNotice(MyNoticeActivity.this, httpClient, MyNoticeActivity.this);
                        }
                    }).show();
        }
    }

    /**
     * Only unread notices are marked; the row leaves the unread list once the server agrees.
     */
    @ItemClick(R.id.listview)
    void itemClick(final NoticeModel model) {
        if (model == null || !TYPE_NEW.equals(currentType)) {
            return;
        }
        MessageLogic.Instance().viewNotice(this, httpClient, new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                adapter.removeItem(model);
                toggleEmptyView(adapter.isEmpty());
            }

            @Override
            public void loadFinish() {
            }
        }, model.getId());
    }

    /**
     * Mark-all-read empties the unread list and clear-all empties the read one, so either way the
     * tab in view is left empty.
     */
    @Override
    public void success(int statusCode, Object responseObj) {
        adapter.clear();
        toggleEmptyView(true);
    }

    /**
     * The server sends no page size, so load-more goes on until a page comes back empty.
     */
    private void hasMore(List list) {
        loadMoreContainer.loadMoreFinish(adapter.isEmpty(), !list.isEmpty());
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        MyNoticeModel model = (MyNoticeModel) responseObj;
        List<NoticeModel> list = model.getNotifications();
        adapter.clear();
        adapter.reloadList(list);
        hasMore(list);
        toggleEmptyView(adapter.isEmpty());
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        MyNoticeModel model = (MyNoticeModel) responseObj;
        List<NoticeModel> list = model.getNotifications();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        page = 1;
        MessageLogic.Instance().getNoticeList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, currentType);
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        MessageLogic.Instance().getNoticeList(this, httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, currentType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        httpClient.cancelAllRequests(true);
    }

    @Override
    protected View getEmptyView() {
        return mLayoutEmpty;
    }
}
