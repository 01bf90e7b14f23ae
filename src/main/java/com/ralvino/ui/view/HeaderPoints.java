/*
 * Shows the user's points total and an invitation-code redeem section. The section is hidden when
 * the model's exchange_invite value is non-zero or after the host calls redeemSuccess. On a redeem
 * click, an empty code sets an error on the input field. Otherwise the code text is passed to the
 * registered OnRedeemClickListener, and the host reports back through setCodeErrorMsg or
 * redeemSuccess.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.PointsListModel;

import info.hoang8f.widget.FButton;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_points)
public class HeaderPoints extends LinearLayout {

    @ViewById(R.id.point_total)
    TextView mTextTotal;

    @ViewById(R.id.phone_number)
    EditText mEditTextNumber;

    @ViewById(R.id.layout_redeem_points)
    LinearLayout mLayoutRedeemPoints;

    @ViewById(R.id.points_redeem)
    FButton mButtonRedeem;

    public HeaderPoints(Context context) {
        super(context);
    }

    public void setData(PointsListModel pointsListModel) {
        mTextTotal.setText(pointsListModel.getScore());
        // A zero exchange_invite is the only case that shows the redeem section.
        if (pointsListModel.getExchange_invite() != 0){
            mLayoutRedeemPoints.setVisibility(GONE);
        }else {
            mLayoutRedeemPoints.setVisibility(VISIBLE);
        }
    }

    private OnRedeemClickListener listener;
    public void setOnRedeemClickListener(OnRedeemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is the raw text typed into the code field.
     */
    public interface OnRedeemClickListener {
        public void onRedeemClick(String id);
    }

    public void setCodeErrorMsg(String msg) {
        mEditTextNumber.setError(msg);
    }

    public void redeemSuccess(){
        mLayoutRedeemPoints.setVisibility(GONE);
    }

    @Click(R.id.points_redeem)
    void redeemClick() {
        // An empty field stops here with an inline error, so the listener only ever receives
        // non-empty text.
        if (TextUtils.isEmpty(mEditTextNumber.getText())) {
            setCodeErrorMsg("邀请码不能为空");
        } else {
            listener.onRedeemClick(mEditTextNumber.getText().toString());
        }
    }

}
