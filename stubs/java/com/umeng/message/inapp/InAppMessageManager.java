// Stand-in for the Umeng in-app message manager (com.umeng.message.inapp.InAppMessageManager):
// there are no in-app messages here, so it only keeps the text sizes it is given.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {
    private static InAppMessageManager instance;
    private int titleSize, contentSize, buttonSize;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setPlainTextSize(int titleSize, int contentSize, int buttonSize) {
        this.titleSize = titleSize;
        this.contentSize = contentSize;
        this.buttonSize = buttonSize;
    }
}
