/*
 * Shows caller-supplied content in a popup below an anchor view, sliding it down from above on
 * show and back up before the window closes. addContentView must run before show or dismiss,
 * because both animate that view. Tapping the root frame starts the animated dismiss, which
 * ignores repeat calls made within the animation time. hide closes the window at once.
 */
package com.ralvino.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvino.R;

public class PopupDownView extends PopupWindow {

    private View mViewContent;
    private FrameLayout mLayoutRoot;
    /**
     * Length of both slides in milliseconds, and also the minimum gap between accepted dismiss
     * calls.
     */
    private final long DURATION = 300;
    private long latestDismissTime;

    public PopupDownView(Context context) {
        this(context, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    public PopupDownView(Context context, int width, int height) {
        super();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // The empty drawable still gives the window a non-null background, which older platform
        // releases need before outside touches can dismiss a PopupWindow.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        setAnimationStyle(R.style.PopupViewAnimation);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_down_view_base, null);
        mLayoutRoot = (FrameLayout) view.findViewById(R.id.popup_root);
        mLayoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void addContentView(View childview) {
        mViewContent = childview;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childview.setLayoutParams(params);
        mLayoutRoot.addView(childview);
        update();
    }

    /**
     * The content stays invisible until the delayed runnable reads its height. For a 400 px tall
     * view, the slide starts 400 px above its place and takes 300 ms.
     */
    public void show(View view) {
        mViewContent.setVisibility(View.INVISIBLE);
        showAsDropDown(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation start = new TranslateAnimation(0, 0, -mViewContent.getHeight(), 0);
                start.setInterpolator(new AccelerateDecelerateInterpolator());
                start.setDuration(DURATION);
                mViewContent.startAnimation(start);
                mViewContent.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // latestDismissTime starts at 0, so the first call always passes. A second call 200 ms
        // later is dropped because 200 is not above 300. new Handler() binds to the calling
        // thread's looper.
        long currentDismissTime = System.currentTimeMillis();
        if(currentDismissTime - latestDismissTime > DURATION) {
            latestDismissTime = System.currentTimeMillis();
            TranslateAnimation start = new TranslateAnimation(0, 0, 0, -mViewContent.getHeight());
            start.setInterpolator(new AccelerateDecelerateInterpolator());
            start.setDuration(DURATION);
            mViewContent.startAnimation(start);
            mViewContent.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, DURATION);
        }
    }

    /**
     * Closes the window immediately, skipping both the slide and the repeat guard. The runnable
     * posted by dismiss ends here.
     */
    public void hide() {
        super.dismiss();
    }
}
