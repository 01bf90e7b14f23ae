/*
 * Lists experts through MyFollowingFragment_ for the uid extra, with type "3" and a keyword
 * filter. A popup under the toolbar view, opened and closed by the 筛选 text, offers the user's
 * identity tags as a grid plus an all button. Picking a tag makes it the title and reloads the
 * fragment with that keyword. All restores the 达人 title and reloads with a null keyword. The popup
 * is built once during setup and reused.
 */
package com.ralvino.ui.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.adapter.TagsAdapter;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.MyFollowingFragment_;
import com.ralvino.widget.PopupDownView;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EActivity(R.layout.activity_geek)
public class GeekActivity extends BaseActivity {
    
    @Bean
    TagsAdapter gridAdapter;
    
    @ViewById(R.id.right_text)
    TextView mTextViewRight;
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    
    @ViewById(R.id.popup_view)
    View mViewToolbar;
    
    @Extra
    String uid;
    
    @DimensionRes
    float toolbar_height;
    
    private final long DURATION = 350;
    
    /**
     * Created in createPopup during init, and rightClick expects it to be set.
     */
    private PopupDownView mPopupWindow;
    
    @AfterViews
    void init() {
        initTitle();
        initView();
        // The first load passes an empty keyword, while the all button passes null.
        toFragment("");
    }
    
    private void initTitle() {
        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText("筛选");
        mTextViewTitle.setText("达人");
    }
    
    private void initView() {
        createPopup();
    }
    
    private void toFragment(String keyword) {
        // Builds a new fragment on each call and shows it under the tag MyFollowingFragment_.
        Fragment f = MyFollowingFragment_.builder().keywords(keyword).uid(uid).type("3").build();
        getScreenDisplay().showFragment2Tag(f, "MyFollowingFragment_");
    }
    
    private List<SearchCategoriesModel> getTags() {
        List<SearchCategoriesModel> list = new ArrayList<SearchCategoriesModel>();
        AccountManager manager = AccountManager.newInstance(this);
        // Splits the comma-separated tag string, so "a,b" gives two entries named a and b. An
        // empty string gives one entry with an empty name, and a null string would throw.
        String[] tags = manager.getIdentityTags().split(",");
        for (String tag : tags) {
            SearchCategoriesModel model = new SearchCategoriesModel();
            model.setName(tag);
            list.add(model);
        }
        return list;
    }

    @SuppressLint("InflateParams") 
    private void createPopup() {
        // Inflated with no parent, so the root's layout params are ignored; the lint check for
        // that is suppressed above.
        final View popupView = getLayoutInflater().inflate(R.layout.popup_geek, null);
        GridView mGridViewTags = (GridView) popupView.findViewById(R.id.tags);
        mGridViewTags.setAdapter(gridAdapter);

        gridAdapter.reloadList(getTags());
        
        mGridViewTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                // The tag is read by position from the same adapter that fills the popup grid.
                String tagName =  gridAdapter.getItem(position).getName();
                mTextViewTitle.setText(tagName);
                toFragment(tagName);
            }
        });
        
        FButton buttonAll = (FButton) popupView.findViewById(R.id.all);
        buttonAll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mTextViewTitle.setText("达人");
                toFragment(null);
            }
        });
        mPopupWindow = new PopupDownView(this);
        mPopupWindow.addContentView(popupView);
    }

    @Click(R.id.right_text)
    void rightClick() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.show(mViewToolbar);
        }
    }

    @Override
    protected View getEmptyView() {
        return null;
    }
    
    
}
