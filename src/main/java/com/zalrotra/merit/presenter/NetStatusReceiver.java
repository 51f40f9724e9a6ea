package com.zalrotra.merit.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reconnects the chat socket when the connectivity changes (reconnect itself checks the network).
 */
public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WsManager.getInstance().reconnect();
    }
}
