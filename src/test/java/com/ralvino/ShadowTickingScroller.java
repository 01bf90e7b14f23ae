package com.ralvino;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Registered for every test (robolectric.properties). Moves the paused clock on by a frame each
 * time a Scroller is asked for its offset. The pull-to-refresh frame posts its scroll step again
 * until the scroller finishes, which on a stopped clock never happens and keeps the main looper
 * busy for ever.
 */
@Implements(Scroller.class)
public class ShadowTickingScroller {

    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        // 16 ms is about one frame at 60 Hz. Each poll moves the clock on, so a 320 ms scroll
        // finishes after about 20 polls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // @Direct runs the real Scroller code instead of this shadow again, which would recurse.
        return reflector(ScrollerReflector.class, realScroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
