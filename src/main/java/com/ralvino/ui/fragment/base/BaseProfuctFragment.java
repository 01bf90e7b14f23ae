/*
 * Inflates the product tab's layout with two filter rows and holds onto both rows. A subclass
 * calls showSell or showPresell to make one row visible and hide the other. manager and
 * transaction are never assigned here; the subclass sets them to put its list into frame_main.
 */
package com.ralvino.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvino.R;

/**
 * Product tab container: the sell filter row (s_rdbtn1..3) or the presell one (p_rdbtn1..5) over
 * R.id.frame_main, where the subclass puts the product list with manager/transaction.
 */
public abstract class BaseProfuctFragment extends BaseFragment {

    /**
     * Protected fields that the subclass fills; this class only declares them.
     */
    protected FragmentManager manager;
    protected FragmentTransaction transaction;

    private View mSellFilter;
    private View mPresellFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_product, container, false);
        mSellFilter = view.findViewById(R.id.product_sell_filter);
        mPresellFilter = view.findViewById(R.id.product_presell_filter);
        return view;
    }

    /**
     * Valid only after onCreateView has run, since the filter fields are null until then.
     */
    protected void showSell() {
        mSellFilter.setVisibility(View.VISIBLE);
        mPresellFilter.setVisibility(View.GONE);
    }

    protected void showPresell() {
        mPresellFilter.setVisibility(View.VISIBLE);
        mSellFilter.setVisibility(View.GONE);
    }
}
