package com.zalrotra.merit;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.server.MeritServer;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the server replacement on loopback, seeded afresh for each test, a fresh socket, the
 * screens a test opens (closed after it) and the view helpers the areas share. The app's
 * addresses (util/AppUrl) and its Retrofit are fixed on first use, so every test of a sandbox gets the
 * same port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static int port;
    protected MeritServer server;
    /** The screens a test opened, closed after it, the top one first. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = new MeritServer().start(port);
        if (port == 0) {
            port = Integer.parseInt(server.origin().substring(server.origin().lastIndexOf(':') + 1));
            System.setProperty("merit.server", server.origin());
        }
        SPUtils.getInstance().edit().clear().commit(); // the app keeps one SharedPreferences for good
    }

    @Before
    public void freshSocket() {
        WsManager.getInstance().disconnect(); // the app keeps one socket; the last test's server is gone
        WsManager.setInstanceNull();
    }

    @After
    public void stopServer() {
        try {
            closeScreens(); // while the server still answers
        } finally {
            server.shutdown();
        }
    }

    protected void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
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

    protected <T extends Activity> T keep(ActivityController<T> c) {
        assertNotNull("a screen was opened", c);
        opened.add(c);
        return c.get();
    }

    /** The screen the app started last, built and kept. */
    protected <T extends Activity> T open() {
        return keep(next());
    }

    protected <T extends Activity> T open(Class<T> c) {
        return keep(Robolectric.buildActivity(c).setup());
    }

    /** The class name of the screen the app started last, or null. */
    protected static String started() {
        Intent i;
        do { // system requests such as permission prompts name no screen
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i == null ? null : i.getComponent().getClassName();
    }

    protected static void forgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown view under v that shows the text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    protected static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The list row that shows the text. */
    protected static View row(Activity a, String text) {
        View v = find(a, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        assertNotNull("a row shows " + text, v);
        return v;
    }

    /** Clicks the view that shows the text, or its nearest clickable parent, as a finger would. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idleUntil(() -> true);
    }

    protected static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }
}
