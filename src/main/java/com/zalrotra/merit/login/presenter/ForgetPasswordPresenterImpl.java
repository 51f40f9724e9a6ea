/*
 * Contract for the forgotten-password presenter: send a code, reset the password, and release
 * requests.
 */
package com.zalrotra.merit.login.presenter;

public interface ForgetPasswordPresenterImpl {

    public void onDestroy();

    public void amendPassword(String mobile, String code, String pwd);

    public void sendPhoneNote(String mobile);
}
