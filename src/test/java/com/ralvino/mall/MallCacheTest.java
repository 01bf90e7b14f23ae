/*
 * Starts a StubServer for this test only and loads the mall list on one MainActivity_ until it has
 * more than six rows. It then stops the server, builds a second MainActivity_ and expects that
 * screen to show the same number of rows at once.
 */
package com.ralvino.mall;

import android.widget.ListView;

import com.ralvino.AppTestSupport;
import com.ralvino.R;
import com.ralvino.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The mall tab shows the last products it fetched, from its cache, before the server answers. */
@RunWith(RobolectricTestRunner.class)
public class MallCacheTest {

    @Test
    public void productsShowFromTheCacheWithoutTheServer() throws Exception {
        StubServer server = AppTestSupport.startServer();
        final ListView first = mallList();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getAdapter().getCount() > 6;
            }
        });
        int rows = first.getAdapter().getCount();
        server.stop();

        ListView again = mallList();
        // There is no waitFor here: the count is read right after setup with the server already
        // stopped, so the rows can only come from what the first load left behind.
        assertEquals(rows, again.getAdapter().getCount());
    }

    /**
     * Each call builds and sets up a new activity, so the second list is a separate load from the
     * first.
     */
    private static ListView mallList() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        return (ListView) main.findViewById(R.id.listview);
    }
}
