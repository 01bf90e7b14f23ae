/*
 * Checks three checkable views from this package the same way. The checked state, read both from
 * isChecked and from the drawable state, must follow setChecked and toggle. A click on the view
 * must leave it unchanged.
 */
package com.ralvino.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckableViewsTest {

    /**
     * Scans the current drawable state for state_checked, so it only passes if the view adds the
     * checked state when its drawable state is built.
     */
    private static boolean drawnChecked(View view) {
        for (int state : view.getDrawableState()) {
            if (state == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkedStateFollowsSetCheckedAndToggleButNotClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View[] views = {new CheckableTextView(activity), new CheckableImageButton(activity),
                new CheckableLinearLayout(activity)};
        for (View view : views) {
            String name = view.getClass().getSimpleName();
            Checkable checkable = (Checkable) view;
            view.setClickable(true);
            assertFalse(name, checkable.isChecked() || drawnChecked(view));

            checkable.setChecked(true);
            assertTrue(name, checkable.isChecked() && drawnChecked(view));
            view.performClick();
            // A click after setChecked(true) must leave the view checked.
            assertTrue(name + " is not toggled by a click", checkable.isChecked());

            checkable.toggle();
            assertFalse(name, checkable.isChecked() || drawnChecked(view));
            checkable.toggle();
            assertTrue(name, checkable.isChecked() && drawnChecked(view));
        }
    }
}
