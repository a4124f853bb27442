/*
 * Polls a condition every 20 ms for up to 15 seconds and idles Robolectric's main looper between
 * polls, so tasks posted by other threads run; the test fails on timeout.
 */
package com.dratezo;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Runs the main looper until a condition holds: requests answer on worker threads. */
public final class Wait {

    private Wait() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Runs the tasks posted after the last poll, so they do not leak into the caller.
            ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            // fail throws an AssertionError, which is not an Exception, so a timeout passes
            // through unwrapped.
            throw new AssertionError(e);
        }
    }
}
