/*
 * Lists the user's addresses with pull-to-refresh. autoRefresh calls onRefreshBegin, which asks
 * ProductLogic for the list with this activity as handler. success reloads the adapter and marks
 * def_id as checked, and loadFinish ends both the refresh and the loading dialog. Tapping an
 * address marks it and closes the screen. The add button opens UpdateAddressActivity with type
 * "1". A posted EVENT_REFRESH_ADDRESS_LIST string reloads the list. That event arrives only
 * between the EventBus register in init and the unregister in onDestroy.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.AddressAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.AddressListModel;
import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.ui.EventManager;
import com.ralvino.ui.activity.base.BaseActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.base_activity_pull_up_down_listview_layout)
public class AddressListActivity extends BaseActivity 
	implements PtrHandler, BaseLogic.DHLogicHandle{

	@Bean
	AddressAdapter adapter;
	
	/**
	 * Id of the address to show as checked; it comes from the launching intent.
	 */
	@Extra
	String def_id;
	
	@ViewById(R.id.mid_title)
	TextView mTextViewTitle;
	
	@ViewById(R.id.right_text)
	TextView mTextViewAdd;
	
	@ViewById(R.id.rotate_header_grid_view_frame)
	PtrClassicFrameLayout mPtrFrameLayout;
	
	@ViewById(R.id.listview)
	ListView listView;
	
	@StringRes
	String menu_add;
	
	@AfterViews
	void init(){
		// Registers before the first refresh so a refresh event posted during loading is not
		// missed.
		EventBus.getDefault().register(this);
		initTitle();
		initView();
	}
	
	private void initTitle(){
		mTextViewTitle.setText("收件地址");
		mTextViewAdd.setVisibility(View.VISIBLE);
		mTextViewAdd.setText(menu_add);
	}
	
	private void initView(){
		// Assigns the inherited httpClient here, before autoRefresh runs onRefreshBegin, which
		// passes it to ProductLogic.
		httpClient = getHttpClient();
		listView.setAdapter(adapter);
		showLoadingDialog();
		mPtrFrameLayout.setPtrHandler(this);
		mPtrFrameLayout.autoRefresh(true);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Allows the pull only when the list can no longer scroll up, meaning it is at the top.
		return PtrDefaultHandler.checkContentCanBePulledDown(
				frame, listView, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		ProductLogic.Instance().getAddressList(this, httpClient, this);
	}
	
	@Override
	public void success(int id, Object responseObj) {
		AddressListModel model = (AddressListModel) responseObj;
		model.getAddresses();
		adapter.reloadList(model.getAddresses());
		// Re-applies def_id after every reload, including ones triggered by the refresh event.
		adapter.setChecked(def_id);
	}

	@Override
	public void loadFinish() {
		// Runs on loadFinish, so the pull header and the dialog shown in initView are both cleared
		// once the request completes.
		mPtrFrameLayout.refreshComplete();
		dismissLoadingDialog();
	}
	
	@Click(R.id.right_text)
	void addClick(){
		UpdateAddressActivity_.intent(this).
		type("1").
		addressModel(null).
		start();
	}
	
	@ItemClick
	public void listviewItemClicked(AddressModel model) {
		// Marks the tapped address by its id, then closes the screen right away.
		adapter.setChecked(model.getId());
		finish();
	}
	
    public void onEventMainThread(String event) {
        // Only an exact match of the string reloads; any other posted String is ignored.
        if (event.equals(EventManager.EVENT_REFRESH_ADDRESS_LIST)) {
            mPtrFrameLayout.autoRefresh();
        }
    }
    
    @Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected View getEmptyView() {
		return null;
	}
}
