/*
 * Checks that starting the application under Robolectric runs DHApplication's setup, leaving the
 * image loader initialised and push registration done.
 */
package com.ralvino;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DHApplicationTest {

    @Test
    public void applicationConfiguresImagesAndRegistersForPush() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DHApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        // The push stand-in keeps the registration id it handed out; only registerPush sets it.
        Field regId = MiPushClient.class.getDeclaredField("regId");
        regId.setAccessible(true);
        assertNotNull(regId.get(null));
    }
}
