/*
 * Hosts a single fragment chosen by the type extra and shows the mTitle extra as the title. Types
 * 1, 3, 4 and 5 each build their own fragment and tag it with that fragment's class simple name.
 * For any other type, f and tag stay null and are still handed to showFragment2Tag.
 */
package com.ralvino.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.LatestEventFragment_;
import com.ralvino.ui.fragment.MainProductItemFragment_;
import com.ralvino.ui.fragment.MyFavoriteProductFragment_;
import com.ralvino.ui.fragment.PointStoreFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 商品列表
 */
@EActivity(R.layout.base_activity_framlayout)
public class StoreBannerActivity extends BaseActivity {

    @Extra
    String mTitle;

    @Extra
    String uid;

    /**
     * type: 1--最新上线 3--点点积分商店 4--最新活动 5--我的收藏
     */
    @Extra
    int type;

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    /**
     * Set in toFragment to the chosen fragment's class simple name; it stays null when type
     * matches no case.
     */
    private String tag;

    @AfterViews
    void init() {
        initTitle();
        initView();
        // The title is set before the fragment is shown.
        toFragment();
    }

    private void initView() {
    }

    private void initTitle() {
        mTextViewTitle.setText(mTitle);
    }


    private void toFragment() {
        Fragment f = null;
        switch (type) {
            case 1: // 最新上线
                // The newest-items list asks for the "online" attribute and reuses LATEST as its
                // tab name, with isCahce set to -1.
                f = MainProductItemFragment_.builder()
                        .attribute("online")
                        .itemTabName(SearchDetailsProductActivity.LATEST)
                        .isCahce(-1)
                        .build();
                tag = MainProductItemFragment_.class.getSimpleName();
                break;

            case 3: // 点点积分商店
                f = PointStoreFragment_.builder().attribute("deduction").build();
                tag = PointStoreFragment_.class.getSimpleName();
                break;

            case 4: // 最新活动
                f = LatestEventFragment_.builder().build();
                tag = LatestEventFragment_.class.getSimpleName();
                break;

            case 5: // 我的收藏
                // The uid extra is forwarded only to the favorites fragment.
                f = MyFavoriteProductFragment_.builder().uid(uid).build();
                tag = MyFavoriteProductFragment_.class.getSimpleName();
                break;
        }
        getScreenDisplay().showFragment2Tag(f, tag);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }
}
