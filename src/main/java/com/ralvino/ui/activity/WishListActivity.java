/*
 * Shows a paged grid of users who liked the product named by the productid extra, under a header
 * bound to the same id. A pull-down sets page back to 1 and reloads the adapter, and reaching the
 * bottom asks ProductLogic for the next page and appends it. Each reply arrives in pullDownRefresh
 * or pullUpRefresh, followed by loadFinish. While started, the activity also takes EventBus string
 * events that add or remove the signed-in user's own entry, built from AccountManager data, so the
 * grid follows that user's like without a reload.
 */
package com.ralvino.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.WishListAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.FavoritesListUserModel;
import com.ralvino.domain.model.objectmodel.FavoritesUserModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.view.HeaderWishList;
import com.ralvino.ui.view.HeaderWishList_;
import com.ralvino.utils.PreferencesUtils;
import com.ralvino.widget.cube.GridViewWithHeaderAndFooter;
import com.ralvino.widget.cube.LoadMoreContainer;
import com.ralvino.widget.cube.LoadMoreGridViewContainer;
import com.ralvino.widget.cube.LoadMoreHandler;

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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wish_list)
public class WishListActivity extends BaseActivity implements PtrHandler, LoadMoreHandler, BaseLogic.DHPullRefreshHandle {

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.rotate_header_grid_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;

    @ViewById(R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;

    @ViewById(R.id.load_more_grid_view_container)
    LoadMoreGridViewContainer loadMoreContainer;

    @Bean
    WishListAdapter adapter;

    //page
    private int page = 1;

    //header
    private HeaderWishList header;

    @Extra
    String productid;

    //event
    private FavoritesUserModel currentUserModel;

    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    //init views
    private void initTitle() {
        mTextViewTitle.setText("心愿单");
    }

    private void initView() {
        httpClient = getHttpClient();

        AccountManager accountManager = AccountManager.newInstance(this);

        // The signed-in user as a grid entry, kept so the event handler can append it or remove it
        // by user id.
        currentUserModel = new FavoritesUserModel();
        currentUserModel.setUser_id(accountManager.getUserId());
        currentUserModel.setUser_avatar(accountManager.getUserAvatar());
        currentUserModel.setUser_name(accountManager.getUserName());

        mPtrFrameLayout.setPtrHandler(this);
        getScreenDisplay().configPtr(mPtrFrameLayout);

        //laod more config
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(this);

        header = HeaderWishList_.build(this);
        header.setPID(productid);

        // Added with null data and isSelectable false, so the header does not act as a selectable
        // grid item.
        mGridView.addHeaderView(header, null, false);
        mGridView.setAdapter(adapter);
    }

    /**
     * Reports the last page to the container: the empty flag when it had no rows, and the has-more
     * flag when it held at least 10. For example, 7 rows ends the list, while 10 allows another
     * request; a null list leaves the container as it was.
     */
    private void hasMore(List list) {
        if (list != null)
            loadMoreContainer.loadMoreFinish(list.isEmpty(), list.size() >= 10);
    }

    @ItemClick(R.id.grid_view)
    void productItemClick(FavoritesUserModel user) {
        if(user != null) {
            // Prepending an empty string turns the user id into the string that the uid extra
            // takes.
            UserHomePageActivity_.intent(this).uid("" + user.getUser_id()).start();
        }
    }

    @Override
    public void pullUpRefresh(Object responseObj) {
        FavoritesListUserModel result = (FavoritesListUserModel) responseObj;
        List<FavoritesUserModel> list = result.getFavorites();
        adapter.appendList(list);
        hasMore(list);
    }

    @Override
    public void pullDownRefresh(Object responseObj) {
        FavoritesListUserModel result = (FavoritesListUserModel) responseObj;
        List<FavoritesUserModel> list = result.getFavorites();
        adapter.reloadList(list);
        hasMore(list);
    }

    @Override
    public void loadFinish() {
        // Runs after either kind of load, ending the pull animation and any loading dialog.
        mPtrFrameLayout.refreshComplete();
        dismissLoadingDialog();
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        // Pre-increment, so the request asks for the page after the last one loaded, e.g. page 2
        // after page 1.
        ProductLogic.Instance().getProjectLikeUserList(this, httpClient, BaseLogic.RefreshType.PULL_UP, this, ++page, productid);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Tests the grid rather than the content view passed in, so a pull-down starts only when
        // the grid is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        ProductLogic.Instance().getProjectLikeUserList(this, httpClient, BaseLogic.RefreshType.PULL_DOWN, this, page, productid);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored 0, which is also the default when the key is absent, is changed once to -1; any
        // other stored value is left as it is.
        if (PreferencesUtils.getInt(this, PreferencesUtils.IS_FIRST_LIKE, 0) == 0)
            PreferencesUtils.putInt(this, PreferencesUtils.IS_FIRST_LIKE, -1);
    }

    //event
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the screen is stopped
        // are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for String events: "event_add_user_photo_item"
     * appends the current user, "event_remove_user_photo_item" removes the entry with that user's
     * id, and other strings are ignored.
     */
    public void onEventMainThread(String name) {
        if (TextUtils.equals(name, "event_add_user_photo_item")) {
            adapter.appendItem(currentUserModel);
        } else if (TextUtils.equals(name, "event_remove_user_photo_item")) {
            adapter.removeMyItem(currentUserModel.getUser_id());
        }

    }
}
