/*
 * Shows a topic's header above a sectioned list of its subject data, reloaded by pull-to-refresh.
 * A pull starts ProductLogic.getTopicsList with this fragment as the handler. pullDownRefresh then
 * hands the returned topic to the header, its foreground color to the header and adapter, its list
 * to the adapter and its background color to the list view. loadFinish ends the refresh and closes
 * the loading dialog.
 */
package com.ralvino.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.SectionedAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.SubjectGroupModel;
import com.ralvino.domain.model.objectmodel.SubjectDataModel;
import com.ralvino.lib.pinnedheader.PinnedHeaderListView;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.ui.view.HeaderSubjectGroup;
import com.ralvino.ui.view.HeaderSubjectGroup_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * @desc 策划列表<br>
 */
@EFragment(R.layout.fragment_subject_group)
public class SubjectGroupFragment extends BaseFragment implements PtrHandler, BaseLogic.DHPullRefreshHandle {

    @ViewById(R.id.listview)
    PinnedHeaderListView listView;

    @Bean
    SectionedAdapter adapter;

    /**
     * Built once in initView and refilled on every refresh.
     */
    private HeaderSubjectGroup header;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.search_type)
    ListView mListViewSearchType;

    /**
     * Passed unchanged, together with isSubject, to getTopicsList on each refresh.
     */
    @FragmentArg
    String subject_id;

    @FragmentArg
    boolean isSubject;

    @AfterViews
    void init() {

        initView();
    }

    private void initView() {
        httpClient = getHttpClicet();

        header = HeaderSubjectGroup_.build(getActivity());
        listView.setPinHeaders(false);
        // The header is added before setAdapter and registered as non-selectable with no extra
        // data.
        listView.addHeaderView(header, null, false);

        listView.setAdapter(adapter);

        mPtrFrameLayout.setPtrHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
    }

    private void setFgColor(String fgColor) {
        header.setFgColor(fgColor);
        adapter.setFgColor(fgColor);
    }

    /**
     * The list view, not the passed content view, is tested, so a pull only starts when listView
     * is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View pullView, View checkView) {
        // 用 PtrDefaultHandler 的默认检查判断列表能否下拉刷新
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, checkView);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Requests with RefreshType.PULL_DOWN and -1; pullDownRefresh reads the result as a
        // SubjectGroupModel.
        ProductLogic.Instance().getTopicsList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, -1, subject_id, isSubject);
    }

    @Override
    public void pullUpRefresh(Object responseObj) {

    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        SubjectGroupModel data = (SubjectGroupModel) responseObj;


        // The hex codes get a "#" prefix for Color.parseColor, so "336699" becomes "#336699". A
        // code that is not 6 or 8 hex digits makes parseColor throw IllegalArgumentException.
        String bg_color = "#" + data.getTopic().getBg_hexcode();
        String fg_color = "#" + data.getTopic().getFg_hexcode();

        List<SubjectDataModel> list = data.getData();

        header.setData(data.getTopic());
        // Header and adapter receive the same foreground color before the list is reloaded.
        setFgColor(fg_color);
        adapter.reloadList(list);
        listView.setBackgroundColor(Color.parseColor(bg_color));
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
        // Returns the pull-to-refresh frame to its resting state.
        mPtrFrameLayout.refreshComplete();
    }
}
