package com.zalrotra.merit.group;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.main.presenter.UserDataPresenter;
import com.zalrotra.merit.main.ui.UserDataView;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the team's tests share: a signed-in doctor's profile, the screens they open, finding and tapping views. */
abstract class GroupTestBase extends ServerTest {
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

    /** Signs the seeded doctor in and loads and stores the profile as the main screen does. */
    void profile(String mobile) {
        signIn(mobile);
        new UserDataPresenter(new UserDataView() {
            @Override
            public void getUserDataSuccess() {
            }

            @Override
            public void getUserDataFail() {
            }
        }).getDoctorData(SPUtils.getString("token", ""));
        idleUntil(() -> mobile.equals(SPUtils.getString("phone", "")));
    }

    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    <T extends Activity> T keep(ActivityController<T> c) {
        assertNotNull("a screen was opened", c);
        opened.add(c);
        return c.get();
    }

    /** Builds the screen the app started last. */
    <T extends Activity> T open() {
        return keep(next());
    }

    static View find(View v, String text) {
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

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the text, or its nearest clickable parent, as a finger would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The list row that shows the text. */
    static View row(Activity a, String text) {
        View v = find(a, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        assertNotNull("a row shows " + text, v);
        return v;
    }

    static int rows(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    State state() {
        return server.state();
    }
}
