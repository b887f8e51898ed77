package com.sist.ProductQRCode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Lets the app's background threads and main-thread handlers run until a condition holds (10 s at most). */
final class AppThreads {
    private AppThreads() {
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        boolean held = done.call();
        for (int i = 0; i < 500 && !held; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TimeUnit.MILLISECONDS.sleep(20);
            held = done.call();
        }
        assertTrue("timed out", held);
    }
}
