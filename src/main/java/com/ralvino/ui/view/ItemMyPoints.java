/*
 * Points history row. setData shows the score, time and a shortened summary, and labels the entry
 * as spending or income from the sign of the score.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.PointsModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * 积分记录
 */
@EViewGroup(R.layout.item_my_points)
public class ItemMyPoints extends LinearLayout {

    @ViewById(R.id.title)
    TextView mTextViewTitle;
    @ViewById(R.id.out_in)
    TextView mTextViewOutIn;
    @ViewById(R.id.points)
    TextView mTextViewMoney;
    @ViewById(R.id.time)
    TextView mTextViewTime;

    @ColorRes
    int color_text5;
    @ColorRes
    int color_text6;

    public ItemMyPoints(Context context) {
        super(context);
    }

    public void setData(PointsModel model){
        mTextViewMoney.setText(model.getScore());
        mTextViewTime.setText(model.getCreated_at());
        mTextViewTitle.setText(getSummary(model));
        // The score must parse as an int; a non-numeric score throws NumberFormatException here.
        mTextViewOutIn.setText(getOutInStr(Integer.parseInt(model.getScore())));

    }

    /**
     * Negative points give color_text6 and 支出, and positive points give color_text5 and 收入, so -20
     * counts as spending; zero gives an empty label and leaves the color as it was.
     */
    private String getOutInStr(int points){
        String s = "";
        if(points < 0){
            mTextViewOutIn.setTextColor(color_text6);
            s="支出";
        } else if(points > 0){
            mTextViewOutIn.setTextColor(color_text5);
            s = "收入";
        }
        return s;
    }


    public String getSummary(PointsModel model){
        String summary = model.getSummary();
        // Both checks run in order, so a summary that matches both ends up with the second text.
        if (summary.contains("签到")) {
            summary = "每日签到";
        }
        if(summary.contains("添加您的产品评价“有")){
            summary="添加您的产品评价“有用”";
        }
        return summary;
    }

}
