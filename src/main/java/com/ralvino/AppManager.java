package com.ralvino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvino.ui.activity.HomeActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the stack of open activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy) so the app can be closed as a whole or sent back to the sign-in.
 */
public class AppManager {

    /**
     * Created on the first getAppManager call and kept for the life of the process.
     */
    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Pushed on top, so currentActivity returns the activity added last.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first occurrence only; an activity not in the stack is ignored.
        activityStack.remove(activity);
    }

    /**
     * The most recently created activity that is still open, or null when none is.
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    public void finishAllActivity() {
        // Copied first: each finished activity removes itself from the stack in onDestroy.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        // Cleared before finishing, so the removeActivity calls from onDestroy find nothing and
        // cannot disturb the loop.
        activityStack.clear();
        for (Activity activity : activities) {
            // Activities already finishing are skipped so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every screen. The process is left running: callers start the next screen (home or
     * sign-in) right after this.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }

    /**
     * Closes every screen and opens the sign-in choice (HomeActivity with toLogin), as after a
     * session the server no longer accepts.
     */
    public void toLogin(Context context) {
        // Everything is closed first. The new screen adds itself after the clear, so it is not
        // closed too.
        AppExit(context);
        // A Context that is not an Activity (the http client may hold one) needs a new task.
        int flags = (context instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        HomeActivity_.intent(context).toLogin(true).flags(flags).start();
    }
}
