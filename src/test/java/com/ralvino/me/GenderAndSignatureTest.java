/*
 * Tests editing the gender and the signature on the profile screen. Before each test, setUp starts
 * the server, signs in, opens the profile and waits until the seeded signature shows, so each test
 * starts from a loaded profile. The edit helper taps a profile row, checks that the started intent
 * targets the editor with the expected type extra, and builds the editor. The save helper taps
 * save, waits for the editor to finish and checks the success toast. The text helper reads a label
 * from the profile.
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile: the gender and the signature are edited, saved to settings/profile and shown again. */
@RunWith(RobolectricTestRunner.class)
public class GenderAndSignatureTest {

    /**
     * server, uid and info are set anew in setUp and shared by the helpers.
     */
    private StubServer server;
    private String uid;
    private UserInfoActivity_ info;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        uid = Steps.signIn("13800000001");
        info = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The signature text is used as the sign that the profile has loaded.
                return Steps.shows(info.getWindow().getDecorView(), "喜欢新奇的小东西");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void femaleIsSaved() throws Exception {
        assertEquals("男", text(R.id.user_gender));
        // The gender row starts the editor with type 2.
        final UserEditInfoActivity_ edit = edit(R.id.user_gender_layout, 2);
        edit.findViewById(R.id.rdbtn2).performClick();
        save(edit);
        // The server stores the option behind rdbtn2 as gender_value "0", and the profile then
        // shows it as 女.
        assertTrue(Steps.get(server.baseUrl() + "/api/v4/users/" + uid).contains("\"gender_value\":\"0\""));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "女".equals(text(R.id.user_gender));
            }
        });
    }

    @Test
    public void tooLongSignatureIsRefusedThenAShortOneSaved() throws Exception {
        final UserEditInfoActivity_ edit = edit(R.id.user_signature_layout, 4);
        EditText signature = (EditText) edit.findViewById(R.id.user_signature);
        assertEquals("喜欢新奇的小东西", signature.getText().toString());

        // Thirty-one characters: three runs of 一 to 十 plus one more 一. The signature is refused
        // with a field error, and the editor stays open.
        signature.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        edit.findViewById(R.id.right_text).performClick();
        assertTrue(signature.getError() != null);
        assertFalse(edit.isFinishing());

        // The seven-character signature is accepted.
        signature.setText("做有温度的硬件");
        save(edit);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "做有温度的硬件".equals(text(R.id.user_signature));
            }
        });
    }

    private UserEditInfoActivity_ edit(int row, int type) {
        info.findViewById(row).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(UserEditInfoActivity_.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so an intent without a type extra fails this check.
        assertEquals(type, next.getIntExtra("type", 0));
        return Robolectric.buildActivity(UserEditInfoActivity_.class, next).setup().get();
    }

    private static void save(final UserEditInfoActivity_ edit) throws Exception {
        edit.findViewById(R.id.right_text).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The toast is checked only after the editor is finishing, so it is the save's toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }
}
