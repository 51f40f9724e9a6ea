/*
 * The launcher activity. onCreate asks SplashPresenterImpl to check the login, and the presenter
 * answers through the SplashView callback onCheckLogin, which chooses the next screen.
 */
package com.zalrotra.merit.view;

import android.content.Intent;
import android.os.Bundle;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.presenter.SplashPresenterImpl;

/**
 * The launcher: checks the stored token, then opens the main screen or the login screen.
 */
public class SplashActivity extends BaseActivity implements SplashView {

    private SplashPresenterImpl mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mPresenter = new SplashPresenterImpl(this);
        mPresenter.isLogin();
    }

    @Override
    public void onCheckLogin(boolean isLogin) {
        startActivity(new Intent(mContext, isLogin ? MainActivity.class : LoginActivity.class));
        // Finishing the activity removes the splash from the back stack, so Back from the next
        // screen does not return here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released together with the activity.
        if (mPresenter != null) mPresenter.onDestroy();
    }
}
