/*
 * Shows one topic on a PinnedHeaderListView: a HeaderSubjectGroup header with the topic's banner
 * and text, then GroupAdapter's sections, all coloured from the topic's hex codes. Only pull-down
 * refresh exists; it asks ProductLogic for the whole topic at once. The reply fills the header,
 * the adapter and the list background in pullDownRefresh, then loadFinish ends the refresh.
 * subject_id and isSubject pass straight through to the request.
 */
package com.ralvino.ui.fragment;

import android.graphics.Color;
import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.GroupAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.SubjectGroupModel;
import com.ralvino.lib.pinnedheader.PinnedHeaderListView;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderSubjectGroup;
import com.ralvino.ui.view.HeaderSubjectGroup_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 同城专题
 * A "group" topic of the shop channel: its banner and description, then its sections, each a
 * titled list of projects, in the topic's own colours. Loaded whole, without paging.
 */
@EFragment(R.layout.fragment_subject_group_shop)
public class SubjectGroupShopFragment extends BaseFragment implements PtrHandler, BaseLogic.DHPullRefreshHandle {

    /**
     * Passed unchanged with isSubject to ProductLogic.getTopicsList.
     */
    @FragmentArg
    String subject_id;

    @FragmentArg
    boolean isSubject;

    @ViewById(R.id.listview)
    PinnedHeaderListView listView;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @Bean
    GroupAdapter adapter;

    private HeaderSubjectGroup header;

    @AfterViews
    void init() {
        httpClient = getHttpClicet();

        header = HeaderSubjectGroup_.build(getActivity());
        // Section headers scroll away with the list instead of staying pinned at the top.
        listView.setPinHeaders(false);
        // The topic header is not selectable and is added before setAdapter.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);
        getDisplay().configPtr(mPtrFrameLayout);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pulling starts a refresh only when the list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Page -1 asks for the whole topic, grouped.
        ProductLogic.Instance().getTopicsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this,
                -1, subject_id, isSubject);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        SubjectGroupModel data = (SubjectGroupModel) responseObj;
        // The hex codes come without a leading '#'.
        String fgColor = "#" + data.getTopic().getFg_hexcode();
        // The header and the adapter get the same foreground string, so section titles match the
        // banner text.
        header.setData(data.getTopic());
        header.setFgColor(fgColor);
        adapter.setFgColor(fgColor);
        adapter.reloadList(data.getData());
        // Color.parseColor needs the '#' prefix; a code of "f5f5f5" becomes "#f5f5f5". A malformed
        // code makes it throw IllegalArgumentException.
        listView.setBackgroundColor(Color.parseColor("#" + data.getTopic().getBg_hexcode()));
    }

    @Override
    public void loadFinish() {
        // Ends the refresh after every reply, whether or not data arrived.
        dismissLoadingDialog();
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a topic request still pending so it cannot fill views that are gone.
        httpClient.cancelAllRequests(true);
    }
}
