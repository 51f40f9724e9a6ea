// Stand-in for the Umeng push SDK's click handler (com.umeng.message.UmengNotificationClickHandler).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /** Called when the user opens a notification whose action is the app's own. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
