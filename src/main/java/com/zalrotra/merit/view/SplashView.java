/*
 * The callback by which SplashPresenterImpl reports its login check to SplashActivity.
 */
package com.zalrotra.merit.view;

public interface SplashView {

    void onCheckLogin(boolean isLogin);
}
