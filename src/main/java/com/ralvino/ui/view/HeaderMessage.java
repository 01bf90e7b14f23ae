/*
 * Message centre header with five rows (notices, reviews, comments, service, support), each
 * showing either a count badge or a chevron. changeNotify sets all badges from the counts,
 * clicking a row clears its badge and opens the matching screen, and isSupports shows or hides the
 * support row. The view starts invisible and appears only after setData.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.NotifyModel;
import com.ralvino.ui.activity.MyCommentsActivity_;
import com.ralvino.ui.activity.MyCustomerServiceActivity_;
import com.ralvino.ui.activity.MyNoticeActivity_;
import com.ralvino.ui.activity.MyReviewsActivity_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_message)
public class HeaderMessage extends LinearLayout {
    @ViewById(R.id.notice_txt)
    TextView noticeTxt;
    @ViewById(R.id.my_notice)
    LinearLayout notifyRl;
    @ViewById(R.id.my_comments)
    LinearLayout commentRl;
    @ViewById(R.id.comment_txt)
    TextView commentTxt;
    @ViewById(R.id.my_supports)
    LinearLayout supportRl;
    @ViewById(R.id.notice_bv)
    TextView noticeBv;
    @ViewById(R.id.reviews_txt)
    TextView reviewsTxt;
    @ViewById(R.id.reviews_bv)
    TextView reviewsBv;
    @ViewById(R.id.comment_bv)
    TextView commentBv;
    @ViewById(R.id.support_txt)
    TextView supportTxt;
    @ViewById(R.id.service_txt)
    TextView serviceTxt;
    @ViewById(R.id.my_service)
    LinearLayout serviceRl;
    @ViewById(R.id.service_bv)
    TextView serviceBv;
    @ViewById(R.id.support_bv)
    TextView supportBv;
    @ViewById(R.id.supportline)
    View mViewLine;

    @AfterInject
    void init() {
        setVisibility(INVISIBLE);
    }

    public HeaderMessage(Context context) {
        super(context);
    }

    public void setData() {
        setVisibility(VISIBLE);
    }


    public void changeNotify(NotifyModel notify) {
        // Each row gets its count, its label and its badge.
        changeTabsNewmessage(notify.getNew_notifications_count(), noticeTxt, noticeBv);
        changeTabsNewmessage(notify.getNew_reviews_count(), reviewsTxt, reviewsBv);
        changeTabsNewmessage(notify.getNew_comments_count(), commentTxt, commentBv);
        changeTabsNewmessage(notify.getNew_tickets_count(), serviceTxt, serviceBv);
        changeTabsNewmessage(notify.getNew_supports_count(), supportTxt, supportBv);
    }

    public void isSupports(boolean issupports) {
        // The separator line follows the support row, so no stray line remains when the row is
        // hidden.
        if (issupports) {
            supportRl.setVisibility(VISIBLE);
            mViewLine.setVisibility(VISIBLE);
        } else {
            supportRl.setVisibility(GONE);
            mViewLine.setVisibility(GONE);
        }
    }

    /**
     * Any count other than zero, including a negative one, shows the badge with that number and
     * drops the chevron; zero hides the badge and shows the chevron.
     */
    private void changeTabsNewmessage(int count, TextView element, TextView bv) {
        boolean hasNew = false;
        if (count != 0) {
            hasNew = true;
        }
        Drawable normal = getResources().getDrawable(R.drawable.ic_chevron_light);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set to its
        // size first or the chevron does not appear.
        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        if (hasNew) {
            element.setCompoundDrawables(null, null, null, null);
            bv.setVisibility(View.VISIBLE);
            bv.setText("" + count);
        } else {
            element.setCompoundDrawables(null, null, normal, null);
            bv.setVisibility(View.GONE);
        }
    }

    @Click(R.id.my_notice)
    void noticeClick() {
        // The badge is cleared here before the screen opens, without waiting for new counts from
        // changeNotify.
        changeTabsNewmessage(0, noticeTxt, noticeBv);
        MyNoticeActivity_.intent(getContext()).start();
    }

    @Click(R.id.my_comments)
    void commentsClick() {
        changeTabsNewmessage(0, commentTxt, commentBv);
        MyCommentsActivity_.intent(getContext()).start();
    }

    @Click(R.id.my_reviews)
    void reviewsClick() {
        changeTabsNewmessage(0, reviewsTxt, reviewsBv);
        MyReviewsActivity_.intent(getContext()).start();
    }

    @Click(R.id.my_service)
    void customerServiceClick() {
        changeTabsNewmessage(0, serviceTxt, serviceBv);
        // The row's label text is passed on as the title of the service screen.
        MyCustomerServiceActivity_.intent(getContext()).title(serviceTxt.getText().toString()).start();
    }

    @Click(R.id.my_supports)
    void supportServiceClick() {
        changeTabsNewmessage(0, supportTxt, supportBv);
        // Opens the same screen as the service row, with isSupport set and the support label as
        // title.
        MyCustomerServiceActivity_.intent(getContext()).title(supportTxt.getText().toString()).isSupport(true).start();
    }
}
