/*
 * Login result callbacks that LoginActivity implements for its presenter.
 */
package com.zalrotra.merit.login.ui;

import com.zalrotra.merit.login.model.LoginBean;

public interface LoginView {

    void loginSuccess(LoginBean result);
    void loginFail(String error);
}
