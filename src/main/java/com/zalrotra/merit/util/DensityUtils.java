/*
 * Performs the same dp, sp and pixel conversions as Density, but reaches the display metrics
 * through Application.getContext().
 */
package com.zalrotra.merit.util;

import android.util.TypedValue;

import com.zalrotra.merit.application.Application;

public class DensityUtils {


    /**
     * dp to px
     */
    public static int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                Application.getContext().getResources().getDisplayMetrics());
    }

    /**
     * sp to px
     */
    public static int sp2px(float spVal) {
        // The cast truncates, so 10 sp at a scaled density of 2.25 gives 22.5 and then 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                Application.getContext().getResources().getDisplayMetrics());
    }

    /**
     * px to dp
     */
    public static float px2dp(float pxVal) {
        final float scale = Application.getContext().getResources().getDisplayMetrics().density;
        // The value is not rounded, so 90 px at density 3 gives 30.0 dp.
        return (pxVal / scale);
    }

    /**
     * px to sp
     */
    public static float px2sp(float pxVal) {
        return (pxVal / Application.getContext().getResources().getDisplayMetrics().scaledDensity);
    }
}
