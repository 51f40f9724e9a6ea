package com.zalrotra.merit.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, otherwise posts to the main looper. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
