/*
 * Starts WXEntryActivity twice, once with the error-code extra set to 0 and once with no extras,
 * and checks that each finishes during setup without any user action.
 */
package com.ralvino.share;

import android.content.Intent;

import com.ralvino.umenglib.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The WeChat callback screen takes the answer the stand-in hands it, or none, and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @Test
    public void callbackClosesWithOrWithoutAnAnswer() {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("com.tencent.mm.sdk.stand_in.err_code", 0);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        Intent none = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, none).setup().get().isFinishing());
    }
}
