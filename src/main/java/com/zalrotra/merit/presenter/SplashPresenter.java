/*
 * Contract for the splash screen's login check and its teardown.
 */
package com.zalrotra.merit.presenter;

public interface SplashPresenter {
    void isLogin();//是否登录判断

    void onDestroy();
}
