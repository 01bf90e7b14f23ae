/*
 * Shows a review header with two sort tabs and reports tab taps to an OnHeaderTabClickListener.
 * After the views are bound, the userful tab starts selected. Each tap first updates the checked
 * text and underline and then calls the listener, so the visuals follow the last tab chosen.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.ReviewsHeaderModel;
import com.ralvino.widget.CheckableTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Names the layout inflated into this view; the ViewById fields are filled from it after inflation
 * and are null until then.
 */
@EViewGroup(R.layout.header_reviews_detail)
public class HeaderReviewsDetail extends LinearLayout{

    @ViewById(R.id.img)
    ImageView mImageViewPhoto;
    @ViewById(R.id.rating_bar)
    RatingBar mRatingBar;
    @ViewById(R.id.score1)
    TextView mTextViewScore1;
    @ViewById(R.id.score2)
    TextView mTextViewScore2;
    @ViewById(R.id.score3)
    TextView mTextViewScore3;
    @ViewById(R.id.progresss2)
    TextView mTextViewProgress2;
    @ViewById(R.id.rating_bar_txt)
    TextView mTextViewRartingTxt;
    @ViewById(R.id.title)
    TextView mTextViewName;
    @ViewById(R.id.newst)
    CheckableTextView mTextViewNewst;
    @ViewById(R.id.newst_line)
    View mViewNewstLine;
    @ViewById(R.id.userful)
    CheckableTextView mTextViewUserful;
    @ViewById(R.id.userful_line)
    View mViewUserfulLine;
    @ViewById(R.id.layout_progress1)
    View mLayoutProgress1;
    @ViewById(R.id.layout_progress2)
    View mLayoutProgress2;
    @ViewById(R.id.layout_progress3)
    View mLayoutProgress3;
    @ViewById(R.id.root_view)
    View mViewRoot;
    /**
     * Receives tab taps and must be set before the user can tap a tab, since the click handlers
     * call it without a null check.
     */
    private OnHeaderTabClickListener listener;

    private float progresswidth;
    private final int DURATION = 500;

    public OnHeaderTabClickListener getListener() {
        return listener;
    }

    public void setListener(OnHeaderTabClickListener listener) {
        this.listener = listener;
    }

    public HeaderReviewsDetail(Context context) {
        super(context);
    }

    public void setData(ReviewsHeaderModel model){

    }
    /**
     * Runs once the views are bound, so the header starts with the userful tab checked and its
     * underline shown.
     */
    @AfterViews
    void init(){
        selectedUserful();
    }

    /**
     * Mirror of selectedNewst: exactly one tab is checked and only its line is visible, while the
     * other line is GONE and takes no space.
     */
    private void selectedUserful(){
        mTextViewUserful.setChecked(true);
        mTextViewNewst.setChecked(false);
        mViewNewstLine.setVisibility(View.GONE);
        mViewUserfulLine.setVisibility(View.VISIBLE);
    }

    private void selectedNewst(){
        mTextViewUserful.setChecked(false);
        mTextViewNewst.setChecked(true);
        mViewNewstLine.setVisibility(View.VISIBLE);
        mViewUserfulLine.setVisibility(View.GONE);
    }
    /**
     * The visual state changes before the listener call, so a listener that throws still leaves
     * this tab shown as selected.
     */
    @Click(R.id.tab1)
    void tab1Click(){
        selectedUserful();
        listener.onUserfulClick();
    }
    @Click(R.id.tab2)
    void tab2Click(){
        selectedNewst();
        listener.onNewstClick();
    }

    /**
     * One callback per tab, neither with arguments.
     */
    public interface OnHeaderTabClickListener {
        void onUserfulClick();
        void onNewstClick();
    }

}
