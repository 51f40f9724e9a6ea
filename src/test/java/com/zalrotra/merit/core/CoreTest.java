package com.zalrotra.merit.core;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.presenter.WsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The core jobs' tests: screens are built as the app opens them and closed after each test. */
abstract class CoreTest extends ServerTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshSocket() {
        WsManager.getInstance().disconnect(); // the app keeps one socket; the last test's server is gone
        WsManager.setInstanceNull();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    <T extends Activity> T keep(ActivityController<T> c) {
        assertNotNull("a screen was opened", c);
        opened.add(c);
        return c.get();
    }

    /** The screen the app started last, built and kept. */
    <T extends Activity> T open() {
        return keep(next());
    }

    LoginActivity loginScreen() {
        return keep(Robolectric.buildActivity(LoginActivity.class).setup());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null when none is showing. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    /** Confirms the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the login form and submits it. */
    static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_accout_edit, mobile);
        type(login, R.id.login_password_edit, password);
        click(login, R.id.login_button);
    }

    static String startedClass() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
