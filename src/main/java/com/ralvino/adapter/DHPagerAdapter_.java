package com.ralvino.adapter;

import android.content.Context;

/**
 * Subclass of DHPagerAdapter made through getInstance_ that holds a Context; rebind swaps it.
 * init_ is empty, so both only store the context.
 */
public final class DHPagerAdapter_ extends DHPagerAdapter {
    private Context context_;

    private DHPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DHPagerAdapter_ getInstance_(Context context) {
        return new DHPagerAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
