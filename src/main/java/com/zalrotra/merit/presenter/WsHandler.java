/*
 * Delivers chat socket results to callbacks on the thread of this handler's Looper. Each Message
 * carries a CallbackDataWrapper in obj, and what picks the callback: 1 calls onSuccess with the
 * data, and 2 calls onFail with the data cast to String.
 */
package com.zalrotra.merit.presenter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WsHandler extends Handler {
    private static final int SUCCESS_HANDLE = 1;
    private static final int ERROR_HANDLE = 2;

    private WeakReference<CallbackDataWrapper> mWeakReference;

    //保存回调接口以及返回的数据
    public void setWeakReference(CallbackDataWrapper dataWrapper) {
        mWeakReference = new WeakReference<>(dataWrapper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value falls through, and no callback runs.
        switch (msg.what) {
            case SUCCESS_HANDLE: {
                //回调onSuccess()方法
                CallbackDataWrapper dataWrapper = (CallbackDataWrapper) msg.obj;
                dataWrapper.getCallback().onSuccess(dataWrapper.getData());
                break;
            }
            case ERROR_HANDLE: {
                //回调onFail()方法
                CallbackDataWrapper dataWrapper = (CallbackDataWrapper) msg.obj;
                // The data must be a String here, or the cast throws ClassCastException.
                dataWrapper.getCallback().onFail((String) dataWrapper.getData());

                break;
            }
        }
    }
}
