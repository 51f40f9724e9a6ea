// Stand-in for the Umeng push service (com.umeng.message.PushAgent). There is no push server here:
// the agent keeps the handlers the app gives it, enable() succeeds, register() reports a device
// token it makes, and deliverNotificationClick() lets a host or test play the service when the
// user opens a notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private boolean notificationOnForeground = true;
    private boolean pushCheck;
    private int displayNotificationNumber;
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setPushCheck(boolean check) {
        pushCheck = check;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Registers this device; the token is made once per process and reported on every call. */
    public void register(IUmengRegisterCallback callback) {
        synchronized (this) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        if (callback != null) {
            callback.onSuccess(registrationId);
        }
    }

    /** The device token, or null before register(). */
    public String getRegistrationId() {
        return registrationId;
    }

    public void onAppStart() {
    }

    /**
     * Plays the push service: the user opened a notification carrying these extras. The kept
     * click handler gets a UMessage with them, as the service would deliver it.
     */
    public void deliverNotificationClick(Map<String, String> extra) {
        UMessage msg = new UMessage();
        if (extra != null) {
            msg.extra.putAll(extra);
        }
        if (clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
