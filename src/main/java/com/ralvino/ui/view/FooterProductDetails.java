/*
 * Footer on a product page that shows the review count and opens the full review list for that
 * product.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ProductDetailsModel;
import com.ralvino.ui.activity.ReviewsDetailListActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.footer_product_details)
public class FooterProductDetails extends LinearLayout {
    @ViewById(R.id.browse_all)
    TextView mTextViewBrowseAll;

    public FooterProductDetails(Context context) {
        super(context);
    }

    private String projectId;
    public void setData(ProductDetailsModel model) {
        // Keeps the id as text for the click handler; until setData runs, projectId is null and
        // the click passes the string "null".
        projectId = model.getId() + "";
        mTextViewBrowseAll.setText("查看更多" + model.getReviews_count() + "个看法");
    }

    @Click(R.id.browse_all)
    void browseAllClick() {
        // Appending "" turns a null projectId into "null" rather than passing null.
        ReviewsDetailListActivity_.intent(getContext()).projectId(projectId + "").start();
    }
}
