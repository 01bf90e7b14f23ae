package com.ralvino.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Wraps a list adapter so each row, when first shown, drops into place from above while fading
 * in (the fade comes from AnimationAdapter).
 */
public class FallAnimationAdapter extends AnimationAdapter {

    /**
     * How far above its place a row starts, as a share of the list's height.
     */
    private static final float FALL_DISTANCE = 0.25f;

    public FallAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // In an 800 px tall list a row starts 200 px above its place. Before the list is measured
        // the height is 0, so the row only fades in.
        float distance = parent.getMeasuredHeight() * FALL_DISTANCE;
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", -distance, 0)};
    }
}
