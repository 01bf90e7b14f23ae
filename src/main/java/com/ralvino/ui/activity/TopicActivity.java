/*
 * Hosts the announcement list fragment for one product and has a compose button that opens the
 * upload screen in announcement mode for the same product.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.TopicFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class TopicActivity extends BaseActivity {
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    @ViewById(R.id.right_text)
    TextView mTextViewTopRight;


    @Extra
    String productId;


    @AfterViews
    void init() {
        initTitle();
        initView();
    }

    private void initTitle() {
        mTextViewTopRight.setText("撰写");
        mTextViewTitle.setText("所有公告");
    }

    private void initView() {
        // The fragment gets the product id, a null attribute and position 0.
        getScreenDisplay().showFragment2Tag(TopicFragment_.builder().productId(productId).attribute(null).arg_position(0).build(), "TopicFragment_");
    }

    @Override
    protected View getEmptyView() {
        return null;
    }
    /**
     * Takes a View visibility constant such as View.GONE and applies it to the compose button; it
     * is public so other code can show or hide it.
     */
    public void setRightTextState(int state){
        mTextViewTopRight.setVisibility(state);
    }
    @Click(R.id.right_text)
    void rightClick(){
        UploadImageActivity_.intent(this).productId(productId).type(6).title("公告").start();
    }
}
