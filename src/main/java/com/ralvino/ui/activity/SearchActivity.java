/*
 * Shows a search screen: a custom search view fills the action bar, and a list below it holds past
 * keywords loaded from the local database, newest-first or oldest-first as the query orders them.
 * Submitting a keyword in the search view adds it to the adapter, saves it to the database when
 * appendItem returns false, and opens the results screen. A non-selectable footer row clears both
 * the adapter and the database table. The list's visibility follows the history: it is hidden when
 * no history loads or after clearing, and shown again on each submit.
 */
package com.ralvino.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.SearchHistoryAdapter;
import com.ralvino.db.entities.SearchHistoryEntity;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.view.ViewActionBarSearch;
import com.ralvino.ui.view.ViewActionBarSearch_;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

/**
 * 搜索Activity
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements
        TextView.OnEditorActionListener {

    /**
     * Injected by AndroidAnnotations from the dimension resource named space1, in pixels;
     * addHistoryFooter casts it to int and uses it as the footer's padding on all four sides.
     */
    @DimensionRes
    float space1;

    @ViewById(R.id.list_history)
    ListView mListViewHistory;

    @Bean
    SearchHistoryAdapter adapter;

    /**
     * Built once in addHistoryFooter and kept so the list owns a single footer instance.
     */
    private TextView footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out); // 渐变动画
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @AfterViews
    void init() {
        // The title must be set up before the views, so the search view is in place before the
        // history list is filled.
        initTitle();
        initView();
    }

    private void initTitle() {
        // Registering this activity as the editor listener routes every keyboard action from the
        // search field to onEditorAction.
        ViewActionBarSearch viewActionBarSearch = ViewActionBarSearch_.build(this);
        viewActionBarSearch.setOnEditorAction(this);
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the custom view take the whole action bar area.
        actionBar.setCustomView(viewActionBarSearch, layout);
        // メアクションバー用のviewを使用設定
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // setDisplayOptions replaced every display flag with DISPLAY_SHOW_CUSTOM alone, so the
        // title and home elements are hidden and only the search view shows.
        actionBar.setDisplayShowCustomEnabled(true);
        // 編集模式
        viewActionBarSearch.performEditClick();
    }

    private void initView() {
        try {
            DbUtils db = getDBUtils();
            // The result may be null, which the check below treats the same as an empty list.
            List<SearchHistoryEntity> list = db.findAll(Selector.from(SearchHistoryEntity.class).orderBy("time", true));
            // The footer is added before setAdapter because older ListView versions refuse
            // addFooterView once an adapter is set.
            addHistoryFooter();

            mListViewHistory.setAdapter(adapter);
            if (null == list || list.isEmpty()) {
                // Hiding the list also hides the clear-history footer, so it only appears when
                // there is history to clear.
                mListViewHistory.setVisibility(View.GONE);
            } else {
                adapter.reloadList(list);
            }
        } catch (DbException e) {
            // If findAll throws, the footer and adapter are never attached, and the list stays
            // without an adapter.
            e.printStackTrace();
        }
    }

    /**
     * 加搜索记录Footer
     */
    private void addHistoryFooter() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        footer = new TextView(this);
        footer.setBackgroundColor(Color.WHITE);

        footer.setLayoutParams(params);
        footer.setGravity(Gravity.CENTER);
        int space = (int) space1;
        footer.setPadding(space, space, space, space);
        footer.setText("清空历史记录");
        // Passing false for isSelectable keeps the footer out of item selection; its own click
        // listener below handles taps.
        mListViewHistory.addFooterView(footer, null, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

    }

    /**
     * 清空搜索记录
     */
    private void clearHistory() {
        DbUtils db = getDBUtils();
        // The adapter is emptied first, so the list clears on screen even if the database delete
        // fails.
        adapter.clear();
        try {
            db.deleteAll(SearchHistoryEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mListViewHistory.setVisibility(View.GONE);
    }

    /**
     * 显示搜索结果
     *
     * @param keyword
     */
    public void showSearchDetails(String keyword) {
        // Opens the results screen with the keyword passed as an extra.
        SearchDetailsActivity_.intent(this).keyword(keyword).start();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DbUtils db = getDBUtils();
        SearchHistoryEntity history = new SearchHistoryEntity();
        // The current time in milliseconds becomes the record's id, so two submits within the same
        // millisecond would share an id.
        history.setId(System.currentTimeMillis());
        history.setKeyword(v.getText().toString());
        history.setTime(new Date());
        // Only the boolean from appendItem decides whether a database write happens; a failed save
        // is logged and the item stays in the adapter.
        if (!adapter.appendItem(history)) { // 内存中不存在 数据库存存数据
            try {
                db.save(history); // 新添加才保存
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The list may have been hidden by an empty load or a clear, so it is shown again now that
        // it holds at least the new keyword.
        mListViewHistory.setVisibility(View.VISIBLE);
        showSearchDetails(v.getText().toString());
        // Returning false leaves the editor action unconsumed, so the view's default handling for
        // it still runs.
        return false;
    }

}
