package com.ralvino.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * FragmentStatePagerAdapter that remembers the fragment of each live page, so a page's fragment
 * can be reached with getItemAt. Subclasses make the fragments in createItem.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by position. It holds only pages that are instantiated right now.
     */
    private final SparseArray<Fragment> mPages = new SparseArray<>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it has no fragment for the position,
        // restored or live.
        return createItem(position);
    }

    /**
     * Covers both new fragments and the ones the fragment manager restored after a restart.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The cast holds because getItem always returns a Fragment.
        mPages.put(position, (Fragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed so getItemAt never hands out the fragment of a destroyed page.
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment of a live page, or null when the page is not instantiated.
     */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }

    protected abstract Fragment createItem(int position);
}
