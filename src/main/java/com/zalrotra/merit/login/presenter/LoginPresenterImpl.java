/*
 * Contract for the login presenter: start a password login and release requests.
 */
package com.zalrotra.merit.login.presenter;

public interface LoginPresenterImpl {

    public void onDestroy();

    public void loginByPassword(String mobile, String password);
}
