/*
 * Shows a grid of subject banners. Once the layout is inflated and bound, init attaches the
 * injected adapter to the grid. Callers pass subjects to setData, which refills the adapter and
 * makes the header visible. Tapping a cell opens SubjectActivity with that subject's type, id,
 * title and channel, flagged as a subject.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ralvino.R;
import com.ralvino.adapter.BannerStoreAdapter;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.ui.activity.SubjectActivity_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_banner_store2)
public class ViewBannerStore2 extends FrameLayout {
    public ViewBannerStore2(Context context) {
        super(context);
    }

    @ViewById(R.id.grid_view)
    GridView mGridView;
    @Bean
    BannerStoreAdapter adapter;
    @ViewById(R.id.layout_header_store2)
    FrameLayout mLayout;

    @AfterViews
    void init() {
        mGridView.setAdapter(adapter);
    }

    /**
     * The header is shown only here, so it becomes visible once data has been supplied, even for
     * an empty list.
     */
    public void setData(final List<SubjectModel> model) {
        adapter.reloadList(model);
        mLayout.setVisibility(VISIBLE);
    }

    @ItemClick(R.id.grid_view)
    void itemClick(final SubjectModel model) {
        SubjectActivity_.intent(getContext()).type(model.getTopic_type()).id(model.getId()).title(model.getSubject()).channel(model.getChannel()).isSubject(true).start();
    }
}
