/*
 * Follows the launch path from HomeActivity_ to MainActivity_ against a StubServer that is started
 * fresh for each test and stopped after it. The launcher is set up and the paused clock is run two
 * seconds ahead. The intent it started then builds the main screen, whose mall list must fill from
 * the server.
 */
package com.ralvino;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvino.ui.activity.HomeActivity_;
import com.ralvino.ui.activity.MainActivity_;
import com.ralvino.ui.fragment.MainIndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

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
    public void launcherOpensMainScreenOnTheMallTabWithProducts() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // A start posted with a delay only runs once the paused clock has been moved past that
        // delay, here by up to two seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainIndexFragment mall = (MainIndexFragment) main.getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_main);
                // The fragment or its view may not exist yet while the main screen is still
                // building, so the wait keeps polling instead of failing.
                if (mall == null || mall.getView() == null) {
                    return false;
                }
                ListAdapter adapter = ((ListView) mall.getView().findViewById(R.id.listview)).getAdapter();
                // A count above three is required; an adapter that holds three or fewer rows keeps
                // the wait going until the ten-second limit fails the test.
                return adapter != null && adapter.getCount() > 3;
            }
        });
    }
}
