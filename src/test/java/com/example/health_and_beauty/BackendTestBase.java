/*
 * Base for tests that run the app against a local backend replacement. Before each test it makes
 * sure the backend is running, points DomainName at it and resets Glide. After each test it
 * destroys the ImageLoader. Subclasses use waitFor to pump Robolectric's main looper until
 * asynchronous network replies have updated the UI.
 */
package com.example.health_and_beauty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.health_and_beauty.common.DomainName;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend replacement once, points the app at it, and waits for the app's network callbacks. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /**
     * Static, so one backend, started by the first test, serves every later test in the JVM.
     * Nothing here resets its store between tests.
     */
    private static Backend backend;

    @Before
    public void pointAtBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0, "stubs/backend/seed");
        }
        // Set again for every test because some tests point it at an unreachable address.
        DomainName.domainName = backend.url();
        // Each test has a new application, as a new process would: the image loaders start anew with it.
        java.lang.reflect.Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @After
    public void releaseImageLoader() {
        // ImageLoader is a singleton, and destroying it lets the next test's application
        // initialise it again.
        ImageLoader.getInstance().destroy();
    }

    /** The SMS code the backend last sent to the phone (what its owner reads on it), or null. */
    public static String smsCode(String phone) {
        // Returns the first stored smscodes record whose phone matches, or null when none exists.
        org.json.JSONObject sms = backend.store.first("smscodes", r -> r.optString("phone").equals(phone));
        return sms == null ? null : sms.optString("code");
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper by 10 ms so posted callbacks and delayed messages
            // run. The real sleep afterwards gives background network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports failure.
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
