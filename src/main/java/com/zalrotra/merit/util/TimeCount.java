package com.zalrotra.merit.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.zalrotra.merit.R;

/**
 * Countdown on a "get code" button: disabled with the seconds left while it runs, enabled again
 * with the original text when it ends.
 */
public class TimeCount extends CountDownTimer {

    private final Button mButton;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(R.string.get_code);
    }
}
