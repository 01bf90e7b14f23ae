package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.NoticeModel;
import com.ralvino.utils.TimeUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_notice)
public class ItemNotice extends LinearLayout {
    @ViewById(R.id.content)
    TextView mTextViewContent;
    @ViewById(R.id.time)
    TextView mTextViewTime;

    public ItemNotice(Context context) {
        super(context);
    }

    /**
     * The injected text views must be bound before this is called, or these calls fail on null
     * fields.
     */
    public void setData(NoticeModel bean) {
        mTextViewContent.setText(bean.getTodo());
        mTextViewTime.setText(TimeUtils.getStringTime(bean.getUpdated_at_timestamp()));
    }

}
