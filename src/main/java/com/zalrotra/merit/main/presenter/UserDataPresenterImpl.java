/*
 * Operations a profile screen asks of its presenter: fetch by token, release.
 */
package com.zalrotra.merit.main.presenter;

public interface UserDataPresenterImpl {
    void onDestroy();

    void getDoctorData(String token);
}
