package com.ralvino;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.ralvino.network.DHHttpClient;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free loopback port, points DHHttpClient at it, and runs the main
 * looper while the app's background HTTP calls complete.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start();
        DHHttpClient.setServer(server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is wall-clock time, not looper time: idle() does not move the paused clock,
        // and background threads need real time to finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            looper.idle();
            // The condition runs on the test thread right after idle(), so it sees whatever a
            // just-delivered reply posted.
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets the mall tab that MainActivity opens on finish its first refresh, as a user sees it
     * before moving on: a reply still queued for a tab that has just been replaced would reach
     * views that AndroidAnnotations has already let go.
     */
    public static void settleMall(Activity main) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        for (int round = 0; System.currentTimeMillis() < end; round++) {
            // At most 500 tasks per round, so a task that keeps reposting itself cannot hold one
            // round for ever.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Moves the paused clock 20 ms per round so delayed posts come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            PtrFrameLayout mall = (PtrFrameLayout) main.findViewById(R.id.rotate_header_grid_view_frame);
            // A settled mall counts only after 50 rounds (about one second of clock time at 20 ms
            // each), so a refresh that has not started yet is not mistaken for a finished one. A
            // missing frame keeps the wait going.
            if (round > 50 && mall != null && !mall.isRefreshing()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the mall did not settle in time");
    }

    /**
     * Taps the list's first cell that holds an item (header, filler and footer cells hold none), as
     * a finger on the cell does, and returns the activity the tap started.
     */
    public static Intent tapFirstItem(Activity screen, AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        int position = 0;
        // Skips cells whose item is null. If no cell holds an item, this runs past the adapter's
        // end.
        while (adapter.getItem(position) == null) {
            position++;
        }
        // Passes the cell's own view, position and id, as a finger tap hands them to the listener.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the tap started nothing", next);
        return next;
    }
}
