/*
 * Contract for the registration presenter: request a code, submit the registration form with its
 * hospital choice, and release pending requests.
 */
package com.zalrotra.merit.login.presenter;

public interface PasswordPresenterImpl {

    public void onDestroy();

    public void sendPhoneCode(String mobile);

    public void registerPhone(String mobile, String code, String pwd,
                              String employeeName, String deptName, int titleId,
                              int standardHospitalId, String standardHospitalName,
                              boolean isSelfDefine);
}
