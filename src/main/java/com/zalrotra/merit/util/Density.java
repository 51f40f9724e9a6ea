/*
 * Converts between dp, sp and pixels using the display metrics of Application.mContext, which must
 * be set before any call.
 */
package com.zalrotra.merit.util;

import android.util.TypedValue;

import com.zalrotra.merit.application.Application;

public class Density {


    /**
     * dp to px
     */
    public static int dp2px(float dpVal) {
        // The cast truncates, so on a 1.5 density screen 3 dp gives 4.5 and becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                Application.mContext.getResources().getDisplayMetrics());
    }

    /**
     * sp to px
     */
    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                Application.mContext.getResources().getDisplayMetrics());
    }

    /**
     * px to dp
     */
    public static float px2dp(float pxVal) {
        final float scale = Application.mContext.getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }

    /**
     * px to sp
     */
    public static float px2sp(float pxVal) {
        // This uses scaledDensity, which includes the user's font size setting, so the result can
        // differ from px2dp.
        return (pxVal / Application.mContext.getResources().getDisplayMetrics().scaledDensity);
    }

}
