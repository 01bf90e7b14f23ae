/*
 * Hosts one product list inside R.id.frame_main and swaps it as the user picks a sell or presell
 * filter. In init, the tabName argument sets the starting state: "sell" shows the sell filters and
 * loads the online sell list, "presell" does the same for presell, and any other name adds no
 * child. After that, each checked radio button builds a new MainProductItemFragment from the tab
 * name and a filter attribute, and it replaces the current child.
 */
package com.ralvino.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.CompoundButton;

import com.ralvino.R;
import com.ralvino.ui.fragment.base.BaseProfuctFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class MainProductFragment extends BaseProfuctFragment {

    @FragmentArg
    String tabName;

    List<Fragment> fragments;

    @AfterViews
    void init() {
        initItem();
    }

    private void initItem() {
        if (!tabName.equals("latest")) {
            if (tabName.equals("sell")) {
                showSell();
                beginTransaction(MainProductItemFragment_.builder().itemTabName("sell").attribute("online").build());
            } else if (tabName.equals("presell")) {
                showPresell();
                beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("online").build());
            }
        }
    }

    /**
     * Uses the child fragment manager, so the list belongs to this fragment, and replace drops the
     * previous child held in the container. If anything throws, the exception is printed and the
     * old child stays.
     */
    public void beginTransaction(Fragment fragment) {
        try {
            manager = getChildFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.frame_main, fragment, "MainProductItemFragment").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CheckedChange({R.id.s_rdbtn1, R.id.s_rdbtn2, R.id.s_rdbtn3})
    void checkedChangedSellCheckBoxs(CompoundButton isBox, boolean isCheck) {
        // Only a newly checked button acts. A button becoming unchecked passes false and loads
        // nothing, so each switch causes one replace, not two.
        if (isCheck) {
            switch (isBox.getId()) {
                case R.id.s_rdbtn1:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("sell").attribute("online").build());
                    break;
                case R.id.s_rdbtn2:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("sell").attribute("today").build());
                    break;
                case R.id.s_rdbtn3:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("sell").attribute("ended").build());
                    break;
            }
        }
    }


    @CheckedChange({R.id.p_rdbtn1, R.id.p_rdbtn2, R.id.p_rdbtn3, R.id.p_rdbtn4, R.id.p_rdbtn5})
    void checkedChangedPresellCheckBoxs(CompoundButton isBox, boolean isCheck) {
        // Follows the same rule as the sell group. An id outside these five matches no case, and
        // nothing is replaced.
        if (isCheck) {
            switch (isBox.getId()) {
                case R.id.p_rdbtn1:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("online").build());
                    break;
                case R.id.p_rdbtn2:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("ongoing").build());
                    break;
                case R.id.p_rdbtn3:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("soon").build());
                    break;
                case R.id.p_rdbtn4:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("final").build());
                    break;
                case R.id.p_rdbtn5:
                    beginTransaction(MainProductItemFragment_.builder().itemTabName("presell").attribute("closed").build());
                    break;
            }
        }
    }
}
