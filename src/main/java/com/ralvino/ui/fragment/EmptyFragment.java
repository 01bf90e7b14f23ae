package com.ralvino.ui.fragment;

import android.support.v4.app.Fragment;

import com.ralvino.R;

import org.androidannotations.annotations.EFragment;

/**
 * Empty View
 */
@EFragment(R.layout.view_empty)
public class EmptyFragment extends Fragment {

}
