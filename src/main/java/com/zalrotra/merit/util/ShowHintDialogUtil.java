/*
 * Shows a modal hint dialog with one confirm button from a lazily created singleton. The singleton
 * remembers the last dialog, so a new call first dismisses one that is still showing.
 */
package com.zalrotra.merit.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalrotra.merit.R;

public class ShowHintDialogUtil {

    private static ShowHintDialogUtil instance = null;

    private ShowHintDialogUtil() {
    }

    public static ShowHintDialogUtil getInstance() {
        if (instance == null) {
            synchronized (ShowHintDialogUtil.class) {
                if (instance == null) {
                    instance = new ShowHintDialogUtil();
                }
            }
        }
        return instance;
    }

    private AlertDialog dialog;


    /**
     * 展示提示框
     */
    public AlertDialog showHintDialog(final Context mActivity,
                                      String title, String msg,
                                      DialogInterface.OnClickListener onClickListener) {
        // A null or empty title falls back to the hint string resource.
        if (TextUtils.isEmpty(title)) {
            title = Utils.getResourceString(R.string.hint);
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The context must be an Activity. Any other type fails the cast, and the catch block
            // turns that, like any other failure here, into a null return, so callers must allow
            // for null.
            dialog = new AlertDialog.Builder((Activity) mActivity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.confirm, onClickListener)
                    .create();
            dialog.show();

            // Cancelling is disabled for both outside touches and the back key, so the dialog
            // closes only through its button or a later dismiss.
            dialog.setCanceledOnTouchOutside(false);//触摸屏幕外不可取消
            dialog.setCancelable(false); //返回键不可点取消

            // getButton returns the buttons only after show has built the dialog's views, which is
            // why coloring comes after show.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Utils.getResourceColor(R.color.button_Blue));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

}
