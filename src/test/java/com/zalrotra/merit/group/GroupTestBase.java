package com.zalrotra.merit.group;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.main.presenter.UserDataPresenter;
import com.zalrotra.merit.main.ui.UserDataView;
import com.zalrotra.merit.server.State;
import com.zalrotra.merit.util.SPUtils;

import org.robolectric.shadows.ShadowDialog;

/** What the team's tests share: a signed-in doctor's profile, its dialogs, lists and state. */
abstract class GroupTestBase extends ServerTest {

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

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static int rows(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    State state() {
        return server.state();
    }
}
