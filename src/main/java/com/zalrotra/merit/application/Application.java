/*
 * Sets up process-wide state when the app process starts: it stores this instance and the
 * application context in static fields for getInstance and getContext, starts the WsManager
 * connection, and then initializes the push SDK and installs its message, click and registration
 * callbacks. A notification click opens MessageActivity when the message's "chatType" extra is "4"
 * and MainActivity otherwise. A successful registration stores the device token through SPUtils
 * under "deviceToken". Both static fields stay null until onCreate has run.
 */
package com.zalrotra.merit.application;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.MessageActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.Map;
import java.util.Set;

import org.android.agoo.huawei.HuaWeiRegister;

/**
 * 友盟推送
 */
public class Application extends android.app.Application {
    public static final String APPKEY = "YOUR_UMENG_APPKEY";
    public static final String PUSHSECRET = "YOUR_UMENG_PUSH_SECRET";
    public static final String CHANNEL = "Umeng";
    private static Application app;
    public static Context mContext;
    public static Application getInstance(){
        return app;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the push handlers are built, because the click handler below reads the
        // context back through getContext().
        app=this;
        mContext=getApplicationContext();
        WsManager.getInstance().startconnect();
        {
            UMConfigure.init(this, APPKEY
                    , CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PUSHSECRET);
        }
        PushAgent mPushAgent = PushAgent.getInstance(this);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Set<Map.Entry<String,String>> extraSet = uMessage.extra.entrySet();
                for(Map.Entry<String,String> entry:extraSet){
                    entry.getKey();
                    entry.getValue();
                }
                // Notification building is left to the superclass, so the message is shown with
                // the default layout.
                return super.getNotification(context, uMessage);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        // Notifications are displayed even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Calling equals on the literal means a missing or null "chatType" extra falls
                // through to MainActivity: {chatType:"4"} opens MessageActivity, while
                // {chatType:"2"} or no extra opens MainActivity. FLAG_ACTIVITY_NEW_TASK is needed
                // because the start comes from the application context, not from an activity.
                if("4".equals(uMessage.extra.get("chatType"))) {
                    startActivity(new Intent(Application.getContext(), MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else
                    startActivity(new Intent(Application.getContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setPushCheck(true);
        // Limits the number of push notifications displayed at once to 5.
        mPushAgent.setDisplayNotificationNumber(5);
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        InAppMessageManager.getInstance(mContext).setPlainTextSize(18, 16, 16);
        //注册推送服务 每次调用register方法都会回调该接口
        //注册成功会返回 device token
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                Log.i("anet.CookieManager", "onSuccess：deviceToken：-------->  " + deviceToken);
                // The callback runs on every register call, so the stored value is overwritten
                // with the latest token each time.
                SPUtils.saveString("deviceToken",deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        //华为
        HuaWeiRegister.register(this);
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

    }
    /**
     * Returns null if called before onCreate has assigned mContext.
     */
    public static Context getContext(){
        return mContext;
    }


}
