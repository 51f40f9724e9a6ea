package com.zalrotra.merit.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the profile tests share: the screens they open, the doctor's profile as the app loads it, taps and picks. */
abstract class UserScreens extends ServerTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    ActivityController<MainActivity> mainScreen;

    @Before
    public void freshSocket() {
        WsManager.getInstance().disconnect(); // the app keeps one socket; the last test's server is gone
        WsManager.setInstanceNull();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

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
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    <T extends Activity> T keep(ActivityController<T> c) {
        assertNotNull("a screen was opened", c);
        opened.add(c);
        return c.get();
    }

    <T extends Activity> T open(Class<T> c) {
        return keep(Robolectric.buildActivity(c).setup());
    }

    /** The screen the app started last, opened. */
    <T extends Activity> T openNext() {
        return keep(next());
    }

    /** The class name of the screen the app started last, or null. */
    static String started() {
        Intent i;
        do { // system requests such as permission prompts name no screen
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i == null ? null : i.getComponent().getClassName();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The message of the hint dialog on top, or null when none shows. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Reads the server's state the way its handlers do, one at a time. */
    <T> T state(Function<State, T> read) {
        State s = server.state();
        synchronized (s) {
            return read.apply(s);
        }
    }

    /** Taps the view that shows the text. */
    static void tap(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull("the screen shows " + text, v);
        v.performClick();
        idleUntil(() -> true);
    }

    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = byText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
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
