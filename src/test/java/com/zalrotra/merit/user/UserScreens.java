package com.zalrotra.merit.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TabHost;

import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the profile tests share: the doctor's profile as the app loads it, taps in windows and picks. */
abstract class UserScreens extends ServerTest {
    ActivityController<MainActivity> mainScreen;

    /** Logs the doctor in and lets the main screen load the profile into SharedPreferences and build its tabs. */
    MainActivity profile(String mobile) {
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        signIn(mobile);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = keep(mainScreen);
        TabHost tabs = main.findViewById(R.id.dt_main_tabhost);
        idleUntil(() -> SPUtils.getInteger("accountid", 0) > 0 && tabs.getTabWidget().getChildCount() == 3);
        forgetStarted();
        return main;
    }

    /** Reads the server's state the way its handlers do, one at a time. */
    <T> T state(Function<State, T> read) {
        State s = server.state();
        synchronized (s) {
            return read.apply(s);
        }
    }

    /** Taps the view with the id in a popup or dialog window over the screen. */
    static void tapInWindow(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                idleUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** The first view of the type under root. */
    static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Answers the screen's pending gallery or camera request with a copy of a seeded image, as the device would. */
    static void pick(Activity a, String image) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the screen asks for a picture", r);
        File png = File.createTempFile("pick", ".png");
        try (InputStream in = MeritServer.class.getResourceAsStream(image)) {
            Files.copy(in, png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
