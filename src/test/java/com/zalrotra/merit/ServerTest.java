package com.zalrotra.merit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the job tests: the server replacement on loopback, seeded afresh for each test. The app's
 * addresses (util/AppUrl) and its Retrofit are fixed on first use, so every test of a sandbox gets the
 * same port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static int port;
    protected MeritServer server;

    @Before
    public void startServer() {
        server = new MeritServer().start(port);
        if (port == 0) {
            port = Integer.parseInt(server.origin().substring(server.origin().lastIndexOf(':') + 1));
            System.setProperty("merit.server", server.origin());
        }
        SPUtils.getInstance().edit().clear().commit(); // the app keeps one SharedPreferences for good
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /** Runs the main looper until cond holds (network replies and Rx results post back to it). */
    public static void idleUntil(BooleanSupplier cond) {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a fresh token of the seeded doctor with the given mobile, as a login does. */
    protected String signIn(String mobile) {
        State s = server.state();
        String token;
        synchronized (s) {
            token = s.newToken(s.doctorByMobile(mobile));
        }
        SPUtils.saveString("token", token);
        return token;
    }

    /** The activity the app started last, created and shown; null when it started none. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
