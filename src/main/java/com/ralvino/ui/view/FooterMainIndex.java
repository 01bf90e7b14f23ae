/*
 * Footer with two entries that open the product search screen with a fixed sort attribute each; it
 * stays hidden until showFooter is called.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvino.R;
import com.ralvino.ui.activity.SearchDetailsProductActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.footer_main_index)
public class FooterMainIndex extends LinearLayout {
    @ViewById(R.id.layout_footer)
    LinearLayout mLayoutFooter;

    public FooterMainIndex(Context context) {
        super(context);
    }

    public void showFooter() {
        // Shows the footer area inside this view; nothing in this class hides it again.
        mLayoutFooter.setVisibility(VISIBLE);
    }

    @Click(R.id.f1_layout)
    void f1Click() {
        // Each entry passes its own attribute string, so the search screen decides the listing
        // from it.
        SearchDetailsProductActivity_.intent(getContext()).attribute("most_funded").start();
    }

    @Click(R.id.f2_layout)
    void f2Click() {
        SearchDetailsProductActivity_.intent(getContext()).attribute("end_soon").start();
    }
}
