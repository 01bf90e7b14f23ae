/*
 * Declares the UI operations that screens ask of their host: action bar and toolbar setup,
 * navigation icons, fragment swaps, drawer item lists and pull-to-refresh setup. AndroidDisplay
 * implements it for an ActionBarActivity.
 */
package com.ralvino;

import android.support.v4.app.Fragment;

import com.ralvino.domain.model.DrawerItemModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public interface Display {
    /**
     * The toolbar is typed Object; AndroidDisplay casts it to a support Toolbar.
     */
    void setSupportActionBar(Object toolbar,boolean canChangeToolbarBackground);

    void setToolbarBackground(int colorId);

    void setActionBarTitle(CharSequence title);

    void setActionBarSubtitle(CharSequence subtitle);

    void showSignIn();

    void showSignUp();

    void showForgetPassword();

    void showUpNavigation(boolean isShowBack);

    void setUpNavigation(int resid);

    void hideNavigation();

    void setStatusBarColor(float scroolY);

    void isShowActionBar(boolean isShow);

    void showMainSubTab(DrawerItemModel itemProduct);

    void showFragment(Fragment fragment, CharSequence title);

    List<DrawerItemModel> getProductDrawerData();

    List<DrawerItemModel> getMomentDrawerData();

    void configPtr(PtrClassicFrameLayout ptrview);

    void showFragment2Tag(Fragment fragment,String tag);

    boolean popEntireFragmentBackStack();
}
