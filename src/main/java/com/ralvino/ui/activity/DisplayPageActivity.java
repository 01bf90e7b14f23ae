/*
 * Hosts one fragment chosen by the type extra and titles the page to match. Type 1 shows
 * QRCodeFragment_ built from code under the title 当面邀请. Any other type shows no fragment and
 * leaves the title blank.
 */
package com.ralvino.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.ui.fragment.QRCodeFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity_framlayout)
public class DisplayPageActivity extends BaseActivity {
    
    @ViewById(R.id.mid_title)
    TextView mTextViewTitle;
    
    @Extra
    int type;
    /**
     * Used only by the QR fragment of type 1.
     */
    @Extra
    String code;
    
    @AfterViews
    void init() {
        String title = "";
        switch (type) {
            case 1:
                getScreenDisplay().showFragment2Tag(QRCodeFragment_.builder().code(code).build(), "QRCodeFragment_");
                title = "当面邀请";
                break;

            default:
                break;
        }
        mTextViewTitle.setText(title);
        
    }
    
    
    @Override
    protected View getEmptyView() {
        return null;
    }
    
}
