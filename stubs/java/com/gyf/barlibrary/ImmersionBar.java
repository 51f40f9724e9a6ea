// Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar), the status-bar tinting library.
// Tinting is only the look of the system bar, so every call here is a no-op that keeps the chain.
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar();
    }

    public ImmersionBar titleBar(View view) {
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
