/*
 * Tests the profile screen UserInfoActivity_ and its name editor UserEditInfoActivity_, each
 * against a new stub server and signed in with the same phone number. The first test builds the
 * editor from the intent the name row starts. It checks that a one-character name is refused and
 * that a valid name is saved, reading the result back from the server's user endpoint and from the
 * profile label. The second test saves through Steps.saveName while the profile is stopped, then
 * restarts the profile and expects it to show the new name. The third test stops the server before
 * the profile loads and checks that the name row then starts nothing.
 */
package com.ralvino.me;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.UserEditInfoActivity_;
import com.ralvino.ui.activity.UserInfoActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's name row opens the name editor; saving sends it to settings/profile, and the
 * profile shows the new name when the editor closes. Before the profile has loaded the row opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newNameIsSavedToTheServer() throws Exception {
        // signIn returns the uid that is used later to read the user back from the server.
        final String uid = Steps.signIn("13800000001");
        final UserInfoActivity_ info = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        // The test waits for the seeded name to show, because the name row starts nothing until
        // the profile has loaded.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.shows(info.getWindow().getDecorView(), "张小凡");
            }
        });

        info.findViewById(R.id.user_name_layout).performClick();
        // The click only records the intent, so the test builds the editor from it with
        // Robolectric.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(UserEditInfoActivity_.class.getName(), next.getComponent().getClassName());
        final UserEditInfoActivity_ edit = Robolectric.buildActivity(UserEditInfoActivity_.class, next).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.username);
        assertEquals("张小凡", name.getText().toString());
        // A one-character name gets a format error on the field and is not saved; the valid name
        // is typed into the same editor afterwards.
        name.setText("凡");
        edit.findViewById(R.id.right_text).performClick();
        assertEquals("格式不正确：用户名", name.getError().toString());
        name.setText("小凡同学");
        edit.findViewById(R.id.right_text).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The server's copy of the user is read directly, so this checks what was sent and not
        // just what the screen shows.
        assertTrue(Steps.get(server.baseUrl() + "/api/v4/users/" + uid).contains("小凡同学"));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The profile was never paused in this test, so the new name must reach it while
                // it stays resumed.
                return ((TextView) info.findViewById(R.id.user_name)).getText().toString().equals("小凡同学");
            }
        });
    }

    @Test
    public void nameSavedOverTheProfileShowsOnReturn() throws Exception {
        Steps.signIn("13800000001");
        ActivityController<UserInfoActivity_> controller = Robolectric.buildActivity(UserInfoActivity_.class).setup();
        final UserInfoActivity_ info = controller.get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.shows(info.getWindow().getDecorView(), "张小凡");
            }
        });

        info.findViewById(R.id.user_name_layout).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // The profile is paused and stopped so that the save happens while it is in the
        // background, as it is under the editor.
        controller.pause().stop();
        Steps.saveName(next, "小凡同学");
        // Restart and resume is the return path on which the profile must pick up the saved name.
        controller.restart().resume();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.user_name)).getText().toString().equals("小凡同学");
            }
        });
    }

    @Test
    public void nameRowDoesNothingWhileTheProfileFailsToLoad() throws Exception {
        Steps.signIn("13800000001");
        // With the server stopped before the profile is built, the profile request fails.
        server.stop();
        UserInfoActivity_ info = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest shown dialog closing is taken as the end of the failed load;
                // getLatestDialog is assumed to return a dialog here.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        info.findViewById(R.id.user_name_layout).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
