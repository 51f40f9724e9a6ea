/*
 * Starts the app the way the launcher does and checks where the splash screen sends the user. The
 * login opens when no token is stored or the server is down, and the main screen opens for a token
 * the server accepts. The shared helper builds the splash from the package's launch intent, waits
 * for it to finish itself, and returns the class of the next started activity.
 */
package com.zalrotra.merit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher checks the stored token and opens the main screen or the login. */
public class StartTest extends ServerTest {

    private String startedBySplash() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asserting the launch target means a change to the launcher activity in the manifest
        // fails here rather than silently testing another screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idleUntil(() -> splash.get().isFinishing());
        assertTrue("the splash closes itself", splash.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The splash is destroyed only after the next started activity has been read from the
        // application.
        splash.destroy();
        return next.getComponent().getClassName();
    }

    @Test
    public void noTokenOpensLogin() {
        assertEquals(LoginActivity.class.getName(), startedBySplash());
    }

    @Test
    public void validTokenOpensMain() {
        // signIn leaves a token the running server accepts, which is the only difference from
        // noTokenOpensLogin.
        signIn("13800000001");
        assertEquals(MainActivity.class.getName(), startedBySplash());
    }

    @Test
    public void unreachableServerOpensLogin() {
        server.shutdown();
        assertEquals(LoginActivity.class.getName(), startedBySplash());
        server = new com.zalrotra.merit.server.MeritServer().start(); // stopServer has one to stop
    }
}
