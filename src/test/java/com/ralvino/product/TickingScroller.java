package com.ralvino.product;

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
 * Moves the clock one frame (16 ms) each time a scroll step is computed. Robolectric's paused
 * looper does not move its clock while it runs the queue, and the pull-to-refresh header
 * re-posts its scroll step until the scroller ends, so a timed scroll would hold the looper for
 * ever.
 */
@Implements(Scroller.class)
public class TickingScroller {

    @RealObject
    Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
