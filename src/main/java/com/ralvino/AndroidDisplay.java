/*
 * Implements Display on top of one ActionBarActivity. It sets up the toolbar and its home
 * indicator, and swaps fragments in the R.id.fragment_main container. It also builds the drawer
 * item lists whose strName keys showMainSubTab dispatches on. setSupportActionBar stores the
 * toolbar and a flag that setToolbarBackground later checks, so it must be called first for
 * backgrounds to change. Every public swap method empties the back stack before replacing the
 * container, so the new fragment becomes the base content.
 */
package com.ralvino;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.ralvino.domain.model.DrawerItemModel;
import com.ralvino.ui.fragment.ForgetPasswordFragment_;
import com.ralvino.ui.fragment.MainFocusFragment_;
import com.ralvino.ui.fragment.MainMomentFragment_;
import com.ralvino.ui.fragment.MainProductFragment_;
import com.ralvino.ui.fragment.MainProductItemFragment_;
import com.ralvino.ui.fragment.SignInFragment_;
import com.ralvino.ui.fragment.SignUpFragment_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AndroidDisplay implements Display {

    /**
     * The source of the support action bar and fragment manager that every method uses.
     */
    private final ActionBarActivity mActivity;
    /**
     * Starts false, so setToolbarBackground does nothing until setSupportActionBar passes true.
     */
    private boolean mCanChangeToolbarBackground;
    private Toolbar mToolbar;

    /**
     * 设置Toobar
     *
     * @param toolbar
     * @param canChangeToolbarBackground false 不能改变Toolbar的背景，true可以改变Toolbar背景
     */
    @Override
    public void setSupportActionBar(Object toolbar, boolean canChangeToolbarBackground) {
        // The cast needs a Toolbar or null; any other type throws ClassCastException. Both fields
        // are set even for null, and a null toolbar turns setToolbarBackground into a no-op.
        mToolbar = (Toolbar) toolbar;
        mCanChangeToolbarBackground = canChangeToolbarBackground;
        if (mToolbar != null) {
            // The toolbar is installed before getSupportActionBar is read, so the settings below
            // apply to it.
            mActivity.setSupportActionBar(mToolbar);
            ActionBar supportActionBar = mActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);//设置ActionBar的导航返回按钮为显示状态
                supportActionBar.setHomeButtonEnabled(true);//将返回按钮添加到ActionBar
            }
        }
    }


    @Override
    public void setToolbarBackground(int colorId) {
        // Needs both the flag and a stored toolbar; colorId is applied as a background resource.
        if (mCanChangeToolbarBackground && mToolbar != null) {
            mToolbar.setBackgroundResource(colorId);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void setActionBarTitle(CharSequence title) {
        // Skipped quietly when the activity has no support action bar. The other action bar
        // methods use the same guard.
        final ActionBar supportActionBar = mActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }


    /**
     * 设置副标题
     *
     * @param subtitle
     */
    @Override
    public void setActionBarSubtitle(CharSequence subtitle) {
        final ActionBar supportActionBar = mActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setSubtitle(subtitle);
        }
    }


    @Override
    public void showSignIn() {
        showFragment2Tag(new SignInFragment_(), SignInFragment_.class.getSimpleName());
    }

    @Override
    public void showSignUp() {
        showFragment2Tag(new SignUpFragment_(), SignUpFragment_.class.getSimpleName());
    }


    @Override
    public void showForgetPassword() {
        showFragmentFromDrawer(new ForgetPasswordFragment_());
    }


    /**
     * 设置点击返回键的图标
     * @param isShowBack true就是返回的小箭头，false就是汉堡
     */
    @Override
    public void showUpNavigation(boolean isShowBack) {
        final ActionBar supportActionBar = mActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);//设置ActionBar的导航返回按钮为显示状态
            supportActionBar.setHomeButtonEnabled(true);//将返回按钮添加到ActionBar
            // The back arrow or the menu icon replaces the home indicator. setUpNavigation below
            // accepts any drawable id instead.
            supportActionBar.setHomeAsUpIndicator(isShowBack ? R.drawable.ic_back : R.drawable.ic_menu);
        }
    }


    /**
     * 设置主页的时候点击返回键的图标
     * @param resid
     */
    @Override
    public void setUpNavigation(int resid) {
        final ActionBar supportActionBar = mActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setHomeAsUpIndicator(resid);
        }
    }


    @Override
    public void hideNavigation() {
        final ActionBar supportActionBar = mActivity.getSupportActionBar();
        if (supportActionBar != null) {
            // Hides the home button, undoing showUpNavigation and setUpNavigation.
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setHomeButtonEnabled(false);
        }
    }

    @Override
    public void setStatusBarColor(float scrollY) {
    }


    /**
     * 显示或隐藏actionbar
     */
    @Override
    public void isShowActionBar(boolean isShow) {
        final ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            if (isShow) {
                // Nothing happens when there is no support action bar, whatever isShow is.
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    //显示二级导航menu
    @Override
    public void showMainSubTab(DrawerItemModel itemProduct) {
        // strName must be non-null. It is matched against the keys built by getProductDrawerData
        // and getMomentDrawerData. "sell" and "presell" use the same fragment type, told apart by
        // tabName.
        String tabName = itemProduct.getStrName();
        if(tabName.equals("latest")){
            showFragmentFromDrawer(MainProductItemFragment_.builder().itemTabName("latest").build());
        }else if (tabName.equals("sell") || tabName.equals("presell")){
            showFragmentFromDrawer(MainProductFragment_.builder().tabName(tabName).build());
        }else if (tabName.equals("focus")){
            showFragmentFromDrawer(MainFocusFragment_.builder().build());
        }else if (tabName.equals("moment")){
            showFragmentFromDrawer(MainMomentFragment_ .builder().build());
        }
        // Runs even for an unmatched key, so the title changes while the old fragment stays.
        setActionBarTitle(itemProduct.getName());
    }

    @Override
    public void showFragment(Fragment fragment, CharSequence title) {
        // A null fragment changes nothing, including the title.
        if (fragment != null) {
            showFragmentFromDrawer(fragment);
            setActionBarTitle(title);
        }
    }


    //产品侧边栏的内容
    @Override
    public List<DrawerItemModel> getProductDrawerData() {
        // The first item starts checked. strName is the key showMainSubTab matches, and name is
        // the title it shows.
        List<DrawerItemModel> items = new ArrayList<>();

        DrawerItemModel drawerItemModel1 = new DrawerItemModel();
        drawerItemModel1.setName("新品");
        drawerItemModel1.setChecked(true);
        drawerItemModel1.setStrName("latest");

        DrawerItemModel drawerItemModel2 = new DrawerItemModel();
        drawerItemModel2.setName("特卖");
        drawerItemModel2.setChecked(false);
        drawerItemModel2.setStrName("sell");

        DrawerItemModel drawerItemModel3 = new DrawerItemModel();
        drawerItemModel3.setName("预售");
        drawerItemModel3.setChecked(false);
        drawerItemModel3.setStrName("presell");

        items.add(drawerItemModel1);
        items.add(drawerItemModel2);
        items.add(drawerItemModel3);

        return items;
    }


    //活动侧边栏的内容
    @Override
    public List<DrawerItemModel> getMomentDrawerData() {
        // Same shape as the product list. Its keys "focus" and "moment" are also handled by
        // showMainSubTab.
        List<DrawerItemModel> items = new ArrayList<>();

        DrawerItemModel drawerItemModel1 = new DrawerItemModel();
        drawerItemModel1.setName("关注");
        drawerItemModel1.setChecked(true);
        drawerItemModel1.setStrName("focus");

        DrawerItemModel drawerItemModel2 = new DrawerItemModel();
        drawerItemModel2.setName("活动");
        drawerItemModel2.setChecked(false);
        drawerItemModel2.setStrName("moment");


        items.add(drawerItemModel1);
        items.add(drawerItemModel2);

        return items;
    }

    @Override
    public void configPtr(final PtrClassicFrameLayout ptrview) {
        // No minimum loading time and a 200 ms header close. The automatic refresh is posted to
        // run on the view 100 ms later, not inside this call.
        ptrview.setLoadingMinTime(0);
        ptrview.setDurationToCloseHeader(200);
        ptrview.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrview.autoRefresh(false);
            }
        }, 100);
    }

    @Override
    public void showFragment2Tag(Fragment fragment, String tag) {
        // The pops are queued before this replace is committed, so the tagged fragment ends up
        // with no back stack entries beneath it.
        popEntireFragmentBackStack();
        // Not added to the back stack. The tag lets the fragment be found again through
        // findFragmentByTag.
        mActivity.getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.fragment_main, fragment, tag)
                .commit();
    }


    private void showFragmentFromDrawer(Fragment fragment) {
        // Same as showFragment2Tag but with no tag and no fade transition.
        popEntireFragmentBackStack();
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_main, fragment)
                .commit();
    }


    private void showFragment(Fragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean popEntireFragmentBackStack() {
        final FragmentManager fm = mActivity.getSupportFragmentManager();
        //回退栈为空时返回false，否则返回true
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; ++i) {
            fm.popBackStack();
        }
        return backStackCount > 0;
    }

    public AndroidDisplay(ActionBarActivity activity) {
        // Only stores the activity; toolbar state stays unset until setSupportActionBar.
        mActivity = activity;
    }


}
