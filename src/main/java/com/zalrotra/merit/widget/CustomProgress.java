/*
 * Builds, shows and returns a themed progress dialog in show(): the layout is set first, then the
 * message, whether it can be cancelled, centring and a light dim behind it. The caller keeps the
 * returned dialog to dismiss it later.
 */
package com.zalrotra.merit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrotra.merit.R;

/**
 * A small dialog with a spinner and an optional message (hidden when there is none).
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(CharSequence message) {
        TextView text = (TextView) findViewById(R.id.custom_progress_message);
        // The text view exists only once the content view is set, so a call made before that does
        // nothing and the message is lost; show() therefore calls this after setContentView.
        if (text == null) return;
        // A null or empty message hides the text view, so the spinner shows alone.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
            text.setVisibility(View.VISIBLE);
        }
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.custom_progress);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // A dialog without a window keeps the theme's position and dim.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // Dims what lies behind the dialog only slightly, on the 0 to 1 scale.
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }
}
