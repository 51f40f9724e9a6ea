package com.zalrotra.merit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotra.merit.R;

/**
 * The app's own toast: the text on a dark rounded panel in the middle of the screen.
 */
public class MyToastView {

    public static Toast makeText(Context context, String text, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast_view, null);
        ((TextView) view.findViewById(R.id.my_toast_text)).setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
