/*
 * Explore screen with a non-editable search bar in the action bar, a category list and a tag grid,
 * each wrapped in a fall animation adapter. On setup it shows the loading dialog and asks
 * SearchLogic for search info. success fills the tag grid through convertData, and loadFinish
 * dismisses the dialog. Tapping a tag or the banner opens SearchDetailsProductActivity_ with an
 * empty query.
 */
package com.ralvino.ui.activity;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvino.R;
import com.ralvino.adapter.FallAnimationAdapter;
import com.ralvino.adapter.SearchCategoriesAdapter;
import com.ralvino.adapter.TagsAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.SearchLogic;
import com.ralvino.domain.model.SearchCategoriesListModel;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.view.ViewActionBarSearch;
import com.ralvino.ui.view.ViewActionBarSearch_;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 类 说 明：发现
 */
@EActivity(R.layout.activity_explore)
public class ExploreActivity extends BaseActivity implements BaseLogic.DHLogicHandle {
    
    @ViewById(R.id.search_type)
    ListView mListViewType;
    @ViewById(R.id.banner)
    ImageView mImageBanner;
    @ViewById(R.id.tags)
    GridView mGridView;
    
    @Bean
    SearchCategoriesAdapter adapter;
    @Bean
    TagsAdapter gridAdapter;
    
    private String current_category_id, curretn_type;
    private int current_rank;
    
    @AfterViews
    void init() {
        initTitle();
        initView();
    }
    
    private void initTitle() {
        // The custom view fills the action bar, and the display options are set so that only the
        // custom view is shown.
        ViewActionBarSearch viewActionBarSearch = ViewActionBarSearch_.build(this);
        viewActionBarSearch.setUneditEable();
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(viewActionBarSearch, layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }
    
    private void initView() {
        httpClient = getHttpClient();
        showLoadingDialog();
        // Both adapters are attached before the request, so the reply fills a grid that is already
        // on screen.
        AnimationAdapter animationAdapterList = new FallAnimationAdapter(adapter);
        animationAdapterList.setAbsListView(mListViewType);
        mListViewType.setAdapter(animationAdapterList);
        
        AnimationAdapter animationAdapter = new FallAnimationAdapter(gridAdapter);
        animationAdapter.setAbsListView(mGridView);
        mGridView.setAdapter(animationAdapter);
        
        
        SearchLogic.Instance().getSearchInfo(this, httpClient, this);
    }
    
    @Override
    public void success(int statusCode, Object responseObj) {
        // The response must be a SearchCategoriesListModel. Only the tag grid is reloaded here.
        SearchCategoriesListModel model = (SearchCategoriesListModel) responseObj;
        List<SearchCategoriesModel> list = model.getProject_cagtegories();
        gridAdapter.reloadList(convertData(list));
    }
    

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
    
    @Click(R.id.banner)
    void imageClick() {
        // Search opens only when current_rank is not negative. It uses the stored category id and
        // type as its title.
        if (current_rank >= 0) {
            SearchDetailsProductActivity_.intent(this).q("").category_id(current_category_id).title(curretn_type).start();
        }
    }
    
    @ItemClick(R.id.tags)
    void tagItemClick(SearchCategoriesModel tag) {
        // The first grid item is the entry added by convertData, so its id is whatever a new
        // SearchCategoriesModel holds.
        SearchDetailsProductActivity_.intent(this).q("").category_id(tag.getId()).start();
    }
    
    /**
     * A null input gives an empty list. Otherwise the first entry is an added 所有分类 item, followed
     * by the input entries with rank of 0 or more, in order. For example, ranks [2, -1, 0] give
     * [所有分类, rank 2, rank 0].
     */
    private List<SearchCategoriesModel> convertData(List<SearchCategoriesModel> old) {
        List<SearchCategoriesModel> newest;
        if (old == null) {
            newest = new ArrayList<SearchCategoriesModel>();
        } else {
            newest = new ArrayList<SearchCategoriesModel>();
            SearchCategoriesModel model = new SearchCategoriesModel();
            model.setName("所有分类");
            newest.add(model);
            for (int i = 0; i < old.size(); i++) {
                if (old.get(i).getRank() >= 0) {
                    newest.add(old.get(i));
                }
            }
        }
        
        return newest;
    }
    
    @Override
    protected View getEmptyView() {
        return null;
    }
}
