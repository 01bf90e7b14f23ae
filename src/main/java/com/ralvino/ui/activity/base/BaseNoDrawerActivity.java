package com.ralvino.ui.activity.base;

/**
 * Base of the screens without a navigation drawer (sign-in / sign-up / forgot password); they put
 * their fragment into R.id.fragment_main through getScreenDisplay().
 */
public abstract class BaseNoDrawerActivity extends BaseActivity {
}
