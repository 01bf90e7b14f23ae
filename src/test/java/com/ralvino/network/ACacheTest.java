/*
 * Stores one ACache entry with a one-second lifetime and one with none. It reads the first back
 * through a second ACache.get handle, then sleeps past the lifetime and expects only the timed
 * entry to be gone.
 */
package com.ralvino.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void entryWithLifetimeReadsBackThenExpires() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The lifetime is in seconds, as the 1100 ms sleep below shows.
        cache.put("1000004", "{\"success\":\"0\"}", 1);
        cache.put("forever", "kept");
        assertEquals("{\"success\":\"0\"}", ACache.get(RuntimeEnvironment.getApplication()).getAsString("1000004"));

        // A real sleep, 100 ms past the one-second lifetime: expiry has to follow wall-clock time
        // here, not Robolectric's clock.
        Thread.sleep(1100);
        assertNull(cache.getAsString("1000004"));
        assertEquals("kept", cache.getAsString("forever"));
    }
}
