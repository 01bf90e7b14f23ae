package com.ralvino.me;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.AccountManager;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.UserLogic;
import com.ralvino.domain.model.LoginUserModel;
import com.ralvino.network.DHHttpClient;
import com.ralvino.ui.activity.UserEditInfoActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Signs a seed user in through UserLogic, and runs the main looper with a moving clock. */
public final class Steps {

    private Steps() {
    }

    /** Signs in and saves the account the server returns; returns the user's id. */
    public static String signIn(String mobile) throws Exception {
        return signIn(mobile, "123456");
    }

    public static String signIn(String mobile, String password) throws Exception {
        // A one-slot array, because the anonymous handler can only capture effectively final
        // locals.
        final LoginUserModel[] result = new LoginUserModel[1];
        UserLogic.Instance().signIn(new DHHttpClient(RuntimeEnvironment.getApplication()), new BaseLogic.DHLogicHandle() {
            @Override
            public void success(int statusCode, Object model) {
                result[0] = (LoginUserModel) model;
            }

            @Override
            public void loadFinish() {
            }
        }, mobile, password);
        // The result fills only while waitFor runs the main looper and moves the clock.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // A failed sign-in stops the test here, before any account is saved.
        assertTrue(result[0].isSuccess());
        AccountManager accounts = AccountManager.newInstance(RuntimeEnvironment.getApplication());
        accounts.saveAccount(result[0]);
        return accounts.getUserId();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds. The clock moves
     * 20 ms a round and a round runs at most 500 tasks, so the pull-to-refresh scroller, which
     * posts itself until its time is up, ends.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline uses the wall clock, because this loop moves the shadow clock itself. 10000
        // ms is the ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The 500 cap stops a task that keeps reposting itself from holding the loop. The
            // clock still moves and the deadline is still checked.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Delayed tasks come due only as the shadow clock moves, 20 ms a round. 500 rounds
            // cover ten seconds of app time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // A real sleep lets work on background threads, such as HTTP replies, arrive between
            // rounds.
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /** Saves a new name on the name editor the intent opens, and waits until the editor closes. */
    public static void saveName(Intent editor, String name) throws Exception {
        final UserEditInfoActivity_ edit = Robolectric.buildActivity(UserEditInfoActivity_.class, editor).setup().get();
        ((EditText) edit.findViewById(R.id.username)).setText(name);
        edit.findViewById(R.id.right_text).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
    }

    /** Whether a TextView under root shows the text. */
    public static boolean shows(View root, String text) {
        // The search is depth-first and uses contains, so a text that is part of a longer label
        // also matches.
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().contains(text);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The body of a GET to the stand-in server without a session (e.g. users/{id}). */
    public static String get(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            // InputStream.readAllBytes needs Java 9 or later.
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Writes a small real JPEG into the app's files dir; returns its path. */
    public static String jpeg(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 16 by 12 all-black RGB image, encoded by ImageIO so the file is a decodable JPEG.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }
}
