/*
 * Shows short messages through one Toast held in sToast, built on the first call and then reused
 * by setting its text before each show.
 */
package com.zalrotra.merit.util;

import android.widget.Toast;

import com.zalrotra.merit.application.Application;

public class MyToastUtil {
    private static Toast sToast;

    public static void show(String msg) {
        if (sToast == null) {
            sToast = Toast.makeText(Application.getContext(), msg, Toast.LENGTH_SHORT);
        }
        sToast.setText(msg);
        sToast.show();
    }
}
