/*
 * Opens the invite screen, type 6, and waits until the invite code from the server shows. It then
 * taps face-to-face invite and checks that this starts DisplayPageActivity_ with type 1 and a link
 * starting with "http". It builds that page and expects its QR view to hold a bitmap.
 */
package com.ralvino.me;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.DisplayPageActivity_;
import com.ralvino.ui.activity.MyOperationActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite friends shows the invite code; face to face opens the invite link as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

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
    public void faceToFaceInviteDrawsTheLinkAsQrCode() throws Exception {
        Steps.signIn("13800000001");
        // The intent is built by hand with type 6 and launched with setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOperationActivity_.class).putExtra("type", 6);
        final MyOperationActivity_ invite = Robolectric.buildActivity(MyOperationActivity_.class, intent).setup().get();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code arrives after the screen is built, so the test polls until it contains
                // "INV001".
                return ((TextView) invite.findViewById(R.id.invite_code)).getText().toString().contains("INV001");
            }
        });

        invite.findViewById(R.id.face_invite).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        assertEquals(DisplayPageActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
        // Only the "http" prefix of the link is checked.
        assertTrue(next.getStringExtra("code").startsWith("http"));

        DisplayPageActivity_ page = Robolectric.buildActivity(DisplayPageActivity_.class, next).setup().get();
        ImageView qr = (ImageView) page.findViewById(R.id.qr_code);
        // The drawable is cast to BitmapDrawable, and a non-null bitmap shows that the link was
        // drawn as a QR code.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
