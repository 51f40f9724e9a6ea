package com.zalrotra.merit.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrotra.merit.R;
import com.zalrotra.merit.ServerTest;
import com.zalrotra.merit.login.ui.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

/** The core jobs' tests: the login screen and form, and the dialogs they confirm. */
abstract class CoreTest extends ServerTest {

    LoginActivity loginScreen() {
        return open(LoginActivity.class);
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
}
