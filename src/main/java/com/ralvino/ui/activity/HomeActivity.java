/*
 * Entry screen that clears stale data, then either shows a splash before opening MainActivity_ or
 * offers sign-in and sign-up. It compares a stored version code with 25 and wipes the view cache
 * and the account when they differ. It also wipes the view cache when no one is logged in. An
 * EventBus string event_close_home, received while the screen is started, closes it.
 */
package com.ralvino.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.ui.activity.base.BaseActivity;
import com.ralvino.utils.DataCleanManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
    
    @ViewById(R.id.home_close)
    ImageView mImageViewClose;
    @ViewById(R.id.layout_splash)
    RelativeLayout mImageViewSplash;
    
    private CountDownTimer timer;
    @Extra
    boolean toLogin;
    @Extra
    boolean isPopLogin;
    
    @AfterViews
    void init() {
        initView();
    }
    
    private void initView() {
        // Swipe-back is enabled only when the screen is opened as a popup login.
        setSwipeBackEnable(isPopLogin);
        getScreenDisplay().isShowActionBar(false);
        // Must run before nextStep, because a version change clears the account and so changes the
        // isLogin check there.
        checkVersion();
        clearAccount();
        nextStep();
    }
    
    private void checkVersion() {
        int versionCode = 25;
        com.ralvino.AccountManager manager = com.ralvino.AccountManager.newInstance(this);
        if (manager.getVersionCode() != versionCode) {
            manager.putVersionCode(versionCode);
            DataCleanManager.cleanViewCache(this);
            manager.clearAccount();
        }
    }
    
    private void clearAccount() {
        if (!isIslogin()) {
            DataCleanManager.cleanViewCache(this);
        }
        
    }
    
    @Override
    protected View getEmptyView() {
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    private void toMainActivity() {
        MainActivity_.intent(this).start();
        finish();
    }
    
    private void nextStep() {
        // A logged-in user, or any call with toLogin false, gets the splash and timer. Otherwise
        // the close button is shown and the splash is hidden, leaving the sign-in and sign-up
        // choices.
        if (AccountManager.newInstance(this).isLogin() || !toLogin) {
            
            mImageViewSplash.setVisibility(View.VISIBLE);
            mImageViewSplash.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // A tap hides the splash only once more than 1000 ms have passed since
                    // creation. A tap at 1200 ms hides it, and one at 800 ms does nothing.
                    if ((java.lang.System.currentTimeMillis() - getCreateTimestamp()) > 1000) {
                        mImageViewSplash.setVisibility(View.GONE);
                    }
                }
                
            });
            // Runs for one second with a one-second interval, so onTick does nothing and onFinish
            // opens MainActivity_ and closes this screen.
            timer = new CountDownTimer(1000, 1000) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                    
                }
                
                @Override
                public void onFinish() {
                    toMainActivity();
                }
                
            }.start();
        } else {
            mImageViewClose.setVisibility(View.VISIBLE);
            mImageViewSplash.setVisibility(View.GONE);
        }
    }
    
    @Click
    void signIn() {
        // Passes isPopLogin on to sign-in, while sign-up gets only its type.
        UserOpActivity_.intent(this).type(1).isPopLogin(isPopLogin).start();
    }
    
    @Click
    void signUp() {
        UserOpActivity_.intent(this).type(2).start();
    }
    
    @Click(R.id.home_close)
    void homeClose() {
        finish();
    }
    
    
    public void onEventMainThread(String event) {
        if (TextUtils.equals("event_close_home", event)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library sees each resume and pause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a close event posted while the screen is
        // stopped is not delivered.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    
}
