/*
 * Signs in, opens the profile screen and taps the avatar row, which starts the image selector for
 * a result. Returning one picked JPEG makes the screen start a crop intent for a result. Returning
 * a 150 by 150 bitmap as the crop data leads to the upload. The test observes the upload by
 * polling the user's record on the stub server until it no longer refers to the seed file. Finally
 * the picked file's bytes are compared with a copy read before the flow, so the flow must leave
 * that file unchanged.
 */
package com.ralvino.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.UserInfoActivity_;
import com.ralvino.widget.multiselector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile avatar: pick an image, crop it, and the cropped image is uploaded as the avatar; the
 * picked image itself is left as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

    /**
     * Stub backend that is started fresh before each test and stopped after it.
     */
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
    public void pickedAndCroppedImageBecomesTheAvatar() throws Exception {
        final String uid = Steps.signIn("13800000001");
        UserInfoActivity_ info = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();

        info.findViewById(R.id.user_photo_layout).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(Steps.jpeg("me.jpg"));
        // The bytes are read before the result is delivered, so the final comparison is against
        // the file as it was picked.
        byte[] photo = Files.readAllBytes(Paths.get(picked.get(0)));
        // The selector's paths are returned under "select_result"; one path is enough to reach the
        // crop step.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // The upload counts as done once the user's record no longer contains the seed
                // file path.
                return !Steps.get(server.baseUrl() + "/api/v4/users/" + uid).contains("/files/seed/");
            }
        });
        // The picked image must be byte for byte what it was before cropping and uploading.
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(picked.get(0))));
    }
}
