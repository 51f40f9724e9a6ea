/*
 * Works out a popup's top-left corner from a tap point, placing the popup above and to the left of
 * the tap when there is room. It also supplies screen size helpers.
 */
package com.zalrotra.merit.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class PopupWindowUtil {
    /**
     * @param anchorView   参照view
     * @param popView      显示的弹窗view
     * @param onScreenx    手指点击屏幕的x坐标
     * @param onScreeny    手指点击屏幕的y坐标
     * @return 弹窗左上角的x、y坐标
     */
    public static int[] calculatePopWindowPos(View anchorView, View popView, int onScreenx, int onScreeny) {
        int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorLoc[0] = onScreenx;
        anchorLoc[1] = onScreeny;
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // Zero for both specs means MeasureSpec.UNSPECIFIED, so the popup reports its natural
        // content size before it is shown.
        popView.measure(0, 0);
        final int popHeight = popView.getMeasuredHeight();
        final int popWidth = popView.getMeasuredWidth();
        // Room is judged only against the top and left screen edges. A tap at y=500 with a 300 px
        // popup puts its top at 200, while a tap at y=200 keeps the top at 200 and the popup drops
        // below the tap.
        final boolean isNeedShowUp = (anchorLoc[1]  > popHeight);
        final boolean isNeedShowLeft = (anchorLoc[0]  > popWidth);
        Log.d("TAG","screenHeight..."+screenHeight+"...anchorLoc[1]..."+anchorLoc[1]+"....popHeight..."+popHeight);
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - popHeight;
        } else {
            windowPos[1] = anchorLoc[1];
        }
        if (isNeedShowLeft) {
            // Likewise, a tap at x=600 with a 400 px wide popup gives 200, which keeps the popup's
            // right edge on the tap.
            windowPos[0] = anchorLoc[0] - popWidth;
        } else {
            windowPos[0] = anchorLoc[0];
        }
        return windowPos;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /***
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
