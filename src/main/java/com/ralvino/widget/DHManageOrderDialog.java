/*
 * Bottom sheet listing order operations. showItem turns a list of OPModel into visible, labeled
 * and tagged buttons, and onClick posts the tapped button's tag to the default EventBus as an
 * EVENT_ORDER_OP_CLICK event. Each operation string maps through getTypeId to a number from 1 to
 * 12 and through getViewByType to one fixed TextView, so the order of the list does not change
 * which view is used. Cancel only closes the sheet, and every tap dismisses it.
 */
package com.ralvino.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.EventObjectModel;
import com.ralvino.domain.model.objectmodel.OPModel;
import com.ralvino.ui.EventManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DHManageOrderDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mLayoutOp;
    private TextView mTextViewCancel;
    private TextView mTextViewType1;
    private TextView mTextViewType2;
    private TextView mTextViewType3;
    private TextView mTextViewType4;
    private TextView mTextViewType5;
    private TextView mTextViewType6;
    private TextView mTextViewType7;
    private TextView mTextViewType8;
    private TextView mTextViewType9;
    private TextView mTextViewType10;
    private TextView mTextViewType11;
    private TextView mTextViewType12;

    public DHManageOrderDialog(Context context) {
        super(context, R.style.select_photo_dialog);
        setContentView(R.layout.dialog_manage_order);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(-1, -2);
        dialogWindow.setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);

        // Looks up the cancel view and the twelve operation views and routes all of their clicks
        // to onClick in this class.
        initView();
    }

    private void initView() {
        mLayoutOp = (LinearLayout) findViewById(R.id.layout_op);
        mTextViewCancel = (TextView) findViewById(R.id.btn_cancel);
        mTextViewType1 = (TextView) findViewById(R.id.order_manger_1);
        mTextViewType2 = (TextView) findViewById(R.id.order_manger_2);
        mTextViewType3 = (TextView) findViewById(R.id.order_manger_3);
        mTextViewType4 = (TextView) findViewById(R.id.order_manger_4);
        mTextViewType5 = (TextView) findViewById(R.id.order_manger_5);
        mTextViewType6 = (TextView) findViewById(R.id.order_manger_6);
        mTextViewType7 = (TextView) findViewById(R.id.order_manger_7);
        mTextViewType8 = (TextView) findViewById(R.id.order_manger_8);
        mTextViewType9 = (TextView) findViewById(R.id.order_manger_9);
        mTextViewType10 = (TextView) findViewById(R.id.order_manger_10);
        mTextViewType11 = (TextView) findViewById(R.id.order_manger_11);
        mTextViewType12 = (TextView) findViewById(R.id.order_manger_12);

        mTextViewCancel.setOnClickListener(this);
        mTextViewType1.setOnClickListener(this);
        mTextViewType2.setOnClickListener(this);
        mTextViewType3.setOnClickListener(this);
        mTextViewType4.setOnClickListener(this);
        mTextViewType5.setOnClickListener(this);
        mTextViewType6.setOnClickListener(this);
        mTextViewType7.setOnClickListener(this);
        mTextViewType8.setOnClickListener(this);
        mTextViewType9.setOnClickListener(this);
        mTextViewType10.setOnClickListener(this);
        mTextViewType11.setOnClickListener(this);
        mTextViewType12.setOnClickListener(this);
    }

    public void showItem(List<OPModel> status_op) {
        // 先全部隐藏（最后一个子视图除外）
        for (int i = 0; i < mLayoutOp.getChildCount() - 1; i++) {
            // The loop stops at getChildCount() - 1, so the last child of layout_op keeps its
            // current visibility while every earlier child is hidden before the list is applied.
            mLayoutOp.getChildAt(i).setVisibility(View.GONE);
        }
        // 然后按状态显示
        if (status_op != null && status_op.size() > 0) {
            // A null or empty list never reaches this loop, so every earlier child stays hidden.
            for (int i = 0; i < status_op.size(); i++) {
                OPModel model = status_op.get(i);
                // 根据字符获取TextView
                TextView textView = getViewByType(getTypeId(model.getOp()));
                // unpaid and refunded are looked up but never shown, so their views (10 and 8)
                // stay hidden. Every other op is shown with its name and carries its OPModel as
                // the view tag that onClick later posts.
                if (model.getOp().equals("unpaid")
                        || model.getOp().equals("refunded")) {
                } else {
                    // An op string that getTypeId does not know gives 0, which selects the cancel
                    // view, so that view is relabeled and tagged; its clicks still only dismiss,
                    // because onClick checks the view id.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(model.getName());
                    textView.setTag(model);
                }
            }
        }
    }

    // 把字符转为id
    public int getTypeId(String type) {
        // Returns 0 for any string not listed. Matching is exact and case-sensitive: "refund"
        // gives 4, but "Refund" gives 0.
        int id = 0;
        if (type.equals("cancel_order")) {
            id = 1;
        } else if (type.equals("edit_order")) {
            id = 2;
        } else if (type.equals("progress")) {
            id = 3;
        } else if (type.equals("refund")) {
            id = 4;
        } else if (type.equals("edit_address")) {
            id = 5;
        } else if (type.equals("exchange")) {
            id = 6;
        } else if (type.equals("support")) {
            id = 7;
        } else if (type.equals("refunded")) {
            id = 8;
        } else if (type.equals("receive_order")) {
            id = 9;
        } else if (type.equals("unpaid")) {
            id = 10;
        } else if (type.equals("delete_order")) {
            id = 11;
        } else if (type.equals("pay")) {
            id = 12;
        }
        return id;
    }

    // 根据id获取TextView
    private TextView getViewByType(int type) {
        // Any number outside 1 to 12, including the 0 from an unknown op, selects the cancel view
        // rather than null.
        TextView textView = null;
        switch (type) {
            case 1:
                textView = mTextViewType1;
                break;

            case 2:
                textView = mTextViewType2;
                break;
            case 3:
                textView = mTextViewType3;
                break;
            case 4:
                textView = mTextViewType4;
                break;
            case 5:
                textView = mTextViewType5;
                break;
            case 6:
                textView = mTextViewType6;
                break;
            case 7:
                textView = mTextViewType7;
                break;
            case 8:
                textView = mTextViewType8;
                break;
            case 9:
                textView = mTextViewType9;
                break;
            case 10:
                textView = mTextViewType10;
                break;
            case 11:
                textView = mTextViewType11;
                break;
            case 12:
                textView = mTextViewType12;
                break;
            default:
                textView = mTextViewCancel;
                break;
        }

        return textView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel posts nothing and falls through to dismiss.
            case R.id.btn_cancel:
                break;

            default:
                EventObjectModel model = new EventObjectModel();
                // The tag is the OPModel stored by showItem; a view that was never tagged posts
                // null as the object.
                model.setObject(view.getTag());
                model.setType(EventManager.EVENT_ORDER_OP_CLICK);
                EventBus.getDefault().post(model);
                break;
        }

        // Reached on every click, so the sheet closes whether or not an event was posted.
        dismiss();
    }

}
