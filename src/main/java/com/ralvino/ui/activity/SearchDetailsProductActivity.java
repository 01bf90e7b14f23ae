/*
 * Shows product search results under two dropdown filters: list 1 holds categories fetched from
 * the server, and list 2 holds five fixed sort attributes. init sets the title and attaches both
 * adapters, including httpClient, before requesting categories behind a loading dialog. success
 * fills both lists, preselects the entries matching the category_id and attribute extras, and
 * shows the results fragment. Picking an item stores it in currentModel1 or currentModel2, closes
 * the dropdown and replaces the fragment with one built by getSearch. The checked state of the two
 * CheckableTextViews records which dropdown is open, and latestClick throttles taps on the
 * overlay.
 */
package com.ralvino.ui.activity;

import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.adapter.CategoryAdapter;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.ProductLogic;
import com.ralvino.domain.model.SearchCategoriesListModel;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.SearchDetailsProductFragment_;
import com.ralvino.widget.CheckableTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shearch_product)
public class SearchDetailsProductActivity extends BaseActivity implements BaseLogic.DHLogicHandle {
    /**
     * These attribute keys fill list 2 in getData and are passed to fragments as the attribute
     * filter; StoreBannerActivity also reuses LATEST as a tab name.
     */
    public static final String POPULAR = "popular"; // 最热门的
    public static final String LATEST = "latest"; // 最新上线
    public static final String SOON_STARTS = "soon_starts"; // 即将开始
    public static final String END_SOON = "end_soon"; // 即将结束
    public static final String MOST_FUNDED = "most_funded"; // 筹资最多

    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;

    @ViewById(R.id.right_icon)
    ImageView mImageViewRightIcon;

    /**
     * Shown together with the dropdown panel and set invisible only once the panel's fade-out
     * ends.
     */
    @ViewById(R.id.hide_view)
    FrameLayout mLayoutHideView;

    @ViewById(R.id.layout_select)
    LinearLayout mLayoutSelect;

    /**
     * The checked state of the two labels is the open or closed flag that selectTxt1 and
     * selectTxt2 toggle.
     */
    @ViewById(R.id.txt1)
    CheckableTextView mCheckable1;

    @ViewById(R.id.txt2)
    CheckableTextView mCheckable2;

    @ViewById(R.id.select_list_1)
    ListView mListViewSelect1;

    @ViewById(R.id.select_list_2)
    ListView mListViewSelect2;

    @ViewById(R.id.image_select1)
    ImageView mImageViewSelect1;

    @ViewById(R.id.image_select2)
    ImageView mImageViewSelect2;

    /**
     * AndroidAnnotations' default bean scope gives each field its own adapter instance, so the two
     * lists keep separate data and check marks.
     */
    @Bean
    CategoryAdapter adapter1;
    @Bean
    CategoryAdapter adapter2;

    @Extra
    String q;
    @Extra
    String title;
    /**
     * category_id and attribute seed the initial selection and serve as fallbacks in getSearch
     * until the user picks from a list.
     */
    @Extra
    String category_id;
    @Extra
    String attribute;

    /**
     * These stay null until an item is tapped in the matching list.
     */
    private SearchCategoriesModel currentModel1;
    private SearchCategoriesModel currentModel2;

    /**
     * Milliseconds: the slide length, the delay before the panel is removed and the tap throttle
     * window. The arrow rotations use DURATION / 3 * 2, which is 300 / 3 = 100, then times 2 = 200
     * ms.
     */
    private final long DURATION = 300;
    /**
     * Starts at 0, so the first overlay tap always passes the throttle check.
     */
    private long latestClick;

    @AfterViews
    void init() {
        initTitle();
        initViews();
        loadCategory();
    }

    private void initTitle() {
        mImageViewRightIcon.setVisibility(View.VISIBLE);
        mImageViewRightIcon.setImageResource(R.drawable.ic_action_main_search);
        // A null or empty title falls back to a fixed label.
        if (TextUtils.isEmpty(title)) {
            mTextViewTitle.setText("发现");
        } else {
            mTextViewTitle.setText(title);
        }
    }

    private void loadCategory() {
        showLoadingDialog();
        // Passing this as the handler routes the reply to success and loadFinish. httpClient must
        // already be assigned, which initViews does earlier in init.
        ProductLogic.Instance().getProductCategory(this, httpClient, this);
    }

    private void initViews() {
        httpClient = getHttpClient();
        mListViewSelect1.setAdapter(adapter1);
        mListViewSelect2.setAdapter(adapter2);
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    /**
     * 改变list布局
     */
    private void switchSelectLayout(boolean isshow) {
        // Opening fades the panel in over 150 ms and makes it and the backdrop visible at once.
        if (isshow) {
            AlphaAnimation mShowAnim = new AlphaAnimation(0.0f, 1.0f);
            mShowAnim.setDuration(150);
            mLayoutSelect.startAnimation(mShowAnim);
            mLayoutHideView.setVisibility(View.VISIBLE);
            mLayoutSelect.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation mHidenAnim = new AlphaAnimation(1.0f, 0.0f);
            // Closing fades the panel out over 150 ms, hides the backdrop when the fade ends, and
            // removes the panel only after DURATION (300 ms), later than the 150 ms fade.
            mHidenAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutHideView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mHidenAnim.setDuration(150);
            mLayoutSelect.setAnimation(mHidenAnim);
            mLayoutSelect.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayoutSelect.setVisibility(View.GONE);
                }
            }, DURATION);
        }
    }

    /**
     * Opens or closes list 1 while forcing list 2 invisible and its label unchecked, so at most
     * one dropdown is marked open.
     */
    private void switchList1(boolean isshow) {
        switchSelectLayout(isshow);
        mListViewSelect2.setVisibility(View.INVISIBLE);
        mCheckable1.setChecked(isshow);
        mCheckable2.setChecked(false);
        if (isshow) {
            viewAnimShow(mListViewSelect1);
        } else {
            viewAnimdismiss(mListViewSelect1);
        }
    }

    /**
     * Mirror of switchList1 for list 2.
     */
    private void switchList2(boolean isshow) {
        switchSelectLayout(isshow);
        mListViewSelect1.setVisibility(View.INVISIBLE);
        mCheckable2.setChecked(isshow);
        mCheckable1.setChecked(false);
        if (isshow) {
            viewAnimShow(mListViewSelect2);
        } else {
            viewAnimdismiss(mListViewSelect2);
        }
    }

    private void viewAnimShow(View view) {
        //view滑动
        TranslateAnimation start = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        start.setInterpolator(new AccelerateDecelerateInterpolator());
        start.setDuration(DURATION);
        view.startAnimation(start);
        view.setVisibility(View.VISIBLE);
    }

    private void viewAnimdismiss(View view) {
        //view滑动
        TranslateAnimation start = new TranslateAnimation(0, 0, 0, -view.getHeight());
        start.setInterpolator(new AccelerateDecelerateInterpolator());
        start.setDuration(DURATION);
        view.startAnimation(start);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes whichever list is visible, hides the panel, unchecks both labels and turns both
     * arrows back to 0 degrees in 200 ms.
     */
    private void reset() {
        if (mListViewSelect1.getVisibility() == View.VISIBLE) {
            viewAnimdismiss(mListViewSelect1);
        }
        if (mListViewSelect2.getVisibility() == View.VISIBLE) {
            viewAnimdismiss(mListViewSelect2);
        }
        switchSelectLayout(false);
        mCheckable2.setChecked(false);
        mCheckable1.setChecked(false);
        ObjectAnimator.ofFloat(mImageViewSelect1, "rotation", 0)
                .setDuration(DURATION / 3 * 2)
                .start();
        ObjectAnimator.ofFloat(mImageViewSelect2, "rotation", 0)
                .setDuration(DURATION / 3 * 2)
                .start();
    }

    /**
     * A checked state flips the arrow from 0 to 180 degrees, and an unchecked state turns it back
     * from 180 to 0.
     */
    private void expandClick(View view, boolean isChecked) {
        if (!isChecked) {
            ObjectAnimator.ofFloat(view, "rotation", 180, 0)
                    .setDuration(DURATION / 3 * 2)
                    .start();
        } else {
            ObjectAnimator.ofFloat(view, "rotation", 0, 180)
                    .setDuration(DURATION / 3 * 2)
                    .start();
        }
    }

    @Click(R.id.layout_select_1)
    void selectTxt1() {
        // switchList1 updates the label's checked state before expandClick reads it. For example,
        // tapping while closed gives switchList1(true), the label becomes checked, and the arrow
        // turns 0 to 180. The other arrow is reset, since list 2 was just closed.
        switchList1(!mCheckable1.isChecked());
        expandClick(mImageViewSelect1, mCheckable1.isChecked());
        ObjectAnimator.ofFloat(mImageViewSelect2, "rotation", 0)
                .setDuration(DURATION / 3 * 2)
                .start();
    }

    @Click(R.id.layout_select_2)
    void selectTxt2() {
        switchList2(!mCheckable2.isChecked());
        expandClick(mImageViewSelect2, mCheckable2.isChecked());
        ObjectAnimator.ofFloat(mImageViewSelect1, "rotation", 0)
                .setDuration(DURATION / 3 * 2)
                .start();
    }

    @Click(R.id.layout_select)
    void layoutSelect(View view) {
        long currentClcik = System.currentTimeMillis();
        // Taps less than DURATION apart are ignored. For example, taps at 1000 ms and 1200 ms
        // differ by 200 ≤ 300, so the second is dropped.
        if (currentClcik - latestClick > DURATION) {
            latestClick = currentClcik;
            reset();
        }
    }

    @Click(R.id.right_icon)
    void rightIconClick() {
        // The search icon opens the explore screen.
        ExploreActivity_.intent(this).start();
    }

    @ItemClick(R.id.select_list_1)
    void itemList1(SearchCategoriesModel model) {
        List<SearchCategoriesModel> mList = adapter1.getData();
        currentModel1 = model;
        mCheckable1.setText(model.getName());
        reset();
        // Check marks are matched by name, so every entry sharing the picked name becomes checked
        // and all others unchecked.
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(mList.get(i).getName(), model.getName())) {
                adapter1.getData().get(i).setChecked(true);
            } else {
                adapter1.getData().get(i).setChecked(false);
            }
        }
        adapter1.notifyDataSetChanged();
        // Replaces the results fragment under its class simple name, which is the same tag success
        // uses.
        getScreenDisplay().showFragment2Tag(getSearch(), SearchDetailsProductFragment_.class.getSimpleName());
    }

    @ItemClick(R.id.select_list_2)
    void itemList2(SearchCategoriesModel model) {
        List<SearchCategoriesModel> mList = adapter2.getData();
        currentModel2 = model;
        mCheckable2.setText(model.getName());
        reset();
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(mList.get(i).getName(), model.getName())) {
                adapter2.getData().get(i).setChecked(true);
            } else {
                adapter2.getData().get(i).setChecked(false);
            }
        }
        adapter2.notifyDataSetChanged();
        getScreenDisplay().showFragment2Tag(getSearch(), SearchDetailsProductFragment_.class.getSimpleName());
    }

    /**
     * Filters not yet picked in this screen fall back to the values received as extras.
     */
    private Fragment getSearch() {
        // Each filter falls back on its own. For example, picking only a sort keeps the
        // category_id extra while using the new attribute.
        return SearchDetailsProductFragment_.builder()
                .category_id(currentModel1 == null ? category_id : currentModel1.getId())
                .attribute(currentModel2 == null ? attribute : currentModel2.getAttribute()).build();
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        try {
            // Any failure here, including a wrong response type, is caught and printed, and the
            // lists stay as they were.
            SearchCategoriesListModel model = (SearchCategoriesListModel) responseObj;
            adapter1.reloadList(convertDate(model.getProject_cagtegories()));
            adapter2.reloadList(getData());

            // Preselection uses the extras, and each label then shows its adapter's checked entry
            // name.
            adapter1.setCheckedByCId(category_id);
            adapter2.setCheckedByAttribute(attribute);
            mCheckable1.setText(adapter1.getCheckedname());
            mCheckable2.setText(adapter2.getCheckedname());
            // The literal tag equals SearchDetailsProductFragment_.class.getSimpleName(), so later
            // item clicks replace this same fragment.
            getScreenDisplay().showFragment2Tag(SearchDetailsProductFragment_.builder()
                    .category_id(category_id)
                    .attribute(attribute).build(), "SearchDetailsProductFragment_");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFinish() {
        // Closes the dialog opened in loadCategory.
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown and leaves the screen only when no panel is showing.
        if (mLayoutSelect.getVisibility() == View.VISIBLE) {
            reset();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null input gives an empty list with no "all" entry. Otherwise a synthetic "all categories"
     * entry, with no id set here, is put first and entries with a negative rank are dropped. For
     * example, ranks [2, -1, 0] give [all, rank 2, rank 0].
     */
    private List<SearchCategoriesModel> convertDate(List<SearchCategoriesModel> old) {
        List<SearchCategoriesModel> newest;
        if (old == null) {
            newest = new ArrayList<SearchCategoriesModel>();
        } else {
            newest = new ArrayList<SearchCategoriesModel>();
            SearchCategoriesModel m = new SearchCategoriesModel();
            m.setName("所有分类");
            newest.add(m);
            for (int i = 0; i < old.size(); i++) {
                SearchCategoriesModel model = old.get(i);
                if (model.getRank() >= 0) {
                    newest.add(model);
                }
            }
        }
        return newest;
    }

    /**
     * Builds the five fixed sort options in display order, each pairing an attribute constant with
     * its label.
     */
    private List<SearchCategoriesModel> getData() {
        List<SearchCategoriesModel> list = new ArrayList<SearchCategoriesModel>();
        SearchCategoriesModel model1 = new SearchCategoriesModel();
        model1.setAttribute(POPULAR);
        model1.setName("最热门的");
        SearchCategoriesModel model2 = new SearchCategoriesModel();
        model2.setAttribute(LATEST);
        model2.setName("最新上线");
        SearchCategoriesModel model3 = new SearchCategoriesModel();
        model3.setAttribute(SOON_STARTS);
        model3.setName("即将开始");
        SearchCategoriesModel model4 = new SearchCategoriesModel();
        model4.setAttribute(END_SOON);
        model4.setName("即将结束");
        SearchCategoriesModel model5 = new SearchCategoriesModel();
        model5.setAttribute(MOST_FUNDED);
        model5.setName("筹资最多");

        list.add(model1);
        list.add(model2);
        list.add(model3);
        list.add(model4);
        list.add(model5);
        return list;
    }
}
