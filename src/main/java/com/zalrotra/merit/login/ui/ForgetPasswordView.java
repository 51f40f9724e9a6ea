/*
 * Callbacks ForgetPasswordActivity implements to receive the results of a password change and of
 * an SMS code send.
 */
package com.zalrotra.merit.login.ui;

import com.zalrotra.merit.login.model.PasswordResultBean;

public interface ForgetPasswordView {

    void amendPasswordSuccess(PasswordResultBean result);
    void amendPasswordFail(String error);

    void sendNoteSuccess();
    void sendNoteFail(String error);
}
