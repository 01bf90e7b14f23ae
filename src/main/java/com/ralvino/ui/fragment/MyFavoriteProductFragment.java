/*
 * Shows a user's liked products in a grid with pull-down refresh and automatic load-more paging.
 * Both gestures call ProductLogic.getLikeProjectList with the fragment as callback. A pull-down
 * asks for page 1 and replaces the adapter contents in pullDownRefresh, while a load-more asks for
 * the next page and appends in pullUpRefresh. The page counter is the only state the two paths
 * share, and loadFinish then closes the refresh indicator and the loading dialog. Tapping an item
 * opens its details screen.
 */
package com.ralvino.ui.fragment;

import android.view.View;

import com.ralvino.R;
import com.ralvino.adapter.ProductAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.ProductListModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.ui.activity.ProductDetailsActivity_;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.widget.cube.GridViewWithHeaderAndFooter;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreGridViewContainer;
import com.ralvino.widget.cube.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 我喜欢的作品
 */
@EFragment(R.layout.fragment_main_product_item)
public class MyFavoriteProductFragment extends BaseFragment implements
        BaseLogic.DHPullRefreshHandle, PtrHandler, LoadMoreHandler {

    @Bean ProductAdapter adapter;
    @ViewById(R.id.rotate_header_grid_view_frame) PtrClassicFrameLayout mPtrFrameLayout;
    @ViewById(R.id.load_more_grid_view_container) LoadMoreGridViewContainer mLoadMoreContainer;
    @ViewById(R.id.load_more_grid_view) GridViewWithHeaderAndFooter mGridView;
    @FragmentArg String uid;
    
    @DimensionRes float space3;
    
    /**
     * Page last requested. A pull-down resets it to 1 and each load-more advances it before
     * asking, so the first load-more after a refresh fetches page 2.
     */
    private int page = 1;

    @AfterViews void init() {
        initView();
    }

    private void initView() {
        // The inherited client must be set before any request, since every list call passes it.
        httpClient = getHttpClicet();
        
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mPtrFrameLayout.setPtrHandler(this);

        getDisplay().configPtr(mPtrFrameLayout);
        mLoadMoreContainer.setAutoLoadMore(true);
        mLoadMoreContainer.useDefaultHeader();
        
        // A blank, non-selectable header gives the grid a top gap of space3, cut to whole pixels
        // by the int cast.
        View header = new View(getActivity());
        header.setMinimumHeight((int)space3);
        mGridView.addHeaderView(header, null, false);
        mGridView.setAdapter(adapter);
        
       
        mLoadMoreContainer.setLoadMoreHandler(this);
    }
    
    /**
     * Twenty or more items keep load-more enabled. For example, 20 items allow another request, 7
     * items mark the end, and an empty list is also flagged as an empty result.
     */
    private void hasMore(List list){
    	mLoadMoreContainer.loadMoreFinish(list.isEmpty(),
                list.size() >= 20);
    }
	
	@ItemClick(R.id.load_more_grid_view) void productItemClick(ProductModel data){
		if(data != null){
			// The numeric id is turned into a string for the details screen. A click with no model
			// behind it does nothing.
			ProductDetailsActivity_.intent(this).projectId(data.getId()+"").start();
		}
	}
	
	@Override
	public void pullUpRefresh(Object responseObj) {
		ProductListModel listModel=(ProductListModel)responseObj;
    	List<ProductModel> list= listModel.getProjects();
    	adapter.appendList(list);
    	hasMore(list);
	}

	@Override
	public void pullDownRefresh(Object responseObj) {
		ProductListModel listModel = (ProductListModel)responseObj;
		List<ProductModel> list= listModel.getProjects();
    	adapter.reloadList(list);
    	hasMore(list);
	}

	@Override
	public void loadFinish() {
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}

	@Override
	public void onLoadMore(LoadMoreContainer loadMoreContainer) {
		ProductLogic.Instance().getLikeProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, uid);
    	
	}


	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Tests the grid itself rather than the passed content view, so a pull starts a refresh
		// only when the grid is at its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		page = 1;
        ProductLogic.Instance().getLikeProjectList(getActivity(), httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, uid);
	}


}
