// Stand-in for the Umeng push SDK's message handler (com.umeng.message.UmengMessageHandler).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    /** The notification to show for a message; null leaves the service's default. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
