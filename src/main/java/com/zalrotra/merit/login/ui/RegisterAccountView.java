/*
 * Callbacks for SMS code sending and registration results, implemented by RegisterAccountActivity.
 */
package com.zalrotra.merit.login.ui;

public interface RegisterAccountView {

    void getPhoneCodeSuccess();
    void getPhoneCodeFail(String error);

    void registerSuccess();
    void registerFail(String error);
}
