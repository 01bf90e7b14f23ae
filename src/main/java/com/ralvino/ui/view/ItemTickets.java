/*
 * Shows one ticket row. Content and update time are copied from the model; a boolean mode picks
 * whether the second line shows the user's name or the comment, and whether the accepted badge may
 * appear.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.TicketsModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tickets)
public class ItemTickets extends RelativeLayout{

    @ViewById(R.id.content)
    TextView mTextViewContent;

    @ViewById(R.id.updated_at)
    TextView mTextViewUpdatedAt;

    @ViewById(R.id.comment)
    TextView mTextViewComment;

    @ViewById(R.id.badge)
    TextView mTextViewBadge;

    public ItemTickets(Context context) {
        super(context);
    }

    public void setData(TicketsModel data, boolean isSupport) {
        mTextViewContent.setText(data.getContent());
        // With isSupport true the line shows the author's user name; otherwise it shows the
        // ticket's comment text.
        mTextViewComment.setText(isSupport?data.getUser_name():data.getComment());
        mTextViewUpdatedAt.setText(data.getUpdated_at());
        // The badge appears only when the status name is exactly "accepted" and the row is not in
        // support mode. equals is called on the status name, so it must be non-null.
        if (data.getStatus_name().equals("accepted") && !isSupport) {
            mTextViewBadge.setVisibility(VISIBLE);
        } else {
            mTextViewBadge.setVisibility(GONE);
        }
    }
}
