/*
 * Action-bar search box. It exposes its text field's editor-action listener and can focus the
 * field and raise the keyboard. It can also swap to an alternate, non-editable layout. The cancel
 * button finishes the hosting Activity, and the search icon opens the search screen.
 */
package com.ralvino.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.SearchActivity_;
import com.ralvino.utils.InputMethodUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.actionbar_search_view)
public class ViewActionBarSearch extends LinearLayout {
    @ViewById(R.id.search_input)
    EditText mEditText;
    @ViewById(R.id.search_layout)
    LinearLayout mLayoutSearch;
    @ViewById(R.id.search_layout2)
    LinearLayout mLayoutSearch2;

    public ViewActionBarSearch(Context context) {
        super(context);
    }

    public void setOnEditorAction(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    /**
     * Focus and the keyboard are requested 500 ms later rather than at once. The field is made
     * focusable first, because requestFocus has no effect on a view that is not focusable.
     */
    public void performEditClick() {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                InputMethodUtils.show(mEditText);
            }
        }, 500);

    }

    /**
     * Hides the editable layout and shows search_layout2; nothing in this class switches back.
     */
    public void setUneditEable() {
        mLayoutSearch.setVisibility(View.GONE);
        mLayoutSearch2.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity context or the
     * click throws a ClassCastException.
     */
    @Click(R.id.cancel)
    void cancelClick() {
        ((Activity) getContext()).finish();
    }

    @Click(R.id.search_img)
    void searchClick() {
        SearchActivity_.intent(getContext()).start();
    }

}
