/*
 * Drives the app from HomeActivity_ through each activity it starts in turn, under Robolectric
 * with native graphics, against a StubServer. Each loop round works in three steps: nextStarted
 * takes the next start request, the loop builds that activity from its intent, and settle lets
 * background replies land before show renders the screen and prints its texts. The loop stops once
 * an activity has started nothing within its two seconds. The server is stopped in finally even if
 * a screen throws.
 */
package com.ralvino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvino.ui.activity.HomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (see README): runs the launcher under Robolectric against the stand-in
 * server until the splash has opened the main screen, and for each activity it opened saves a
 * screenshot under target/screens and prints the texts on screen. Not a test: it is run by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = AppTestSupport.startServer();
        try {
            Activity activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
            show(activity);
            Intent next;
            while ((next = nextStarted(activity)) != null) {
                // The class is resolved from the intent's component, so only explicit intents can
                // be followed; an implicit intent has no component and would throw here.
                Class<?> type = Class.forName(next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Activity opened = Robolectric.buildActivity((Class<Activity>) type, next).setup().get();
                activity = opened;
                // Gives about three seconds (100 rounds of idle plus a 30 ms sleep) for replies
                // from background HTTP threads to be posted and run before the capture.
                settle();
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    private static Intent nextStarted(Activity activity) {
        // Moves the paused clock two seconds ahead, so starts posted with a delay up to that long
        // fire; a start posted later than that is missed and ends the loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080x1920 measure specs give every screenshot the same size whatever size the
        // emulated window has.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, so an existing directory is not an error.
        dir.mkdirs();
        // The file is named by the simple class name, so a second visit to the same activity
        // overwrites its earlier screenshot.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are skipped, and line breaks are flattened so each text prints
            // on one line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
