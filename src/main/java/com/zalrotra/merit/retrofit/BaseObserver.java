/*
 * Base RxJava Observer: subclasses receive results in onNext, and this class handles failures.
 * onError shows a no-network hint when the device is offline, disposes the subscription and logs
 * the kind of error. For an ApiException that reports an expired token, it posts message 1 to a
 * Handler. That Handler shows a non-cancelable dialog whose confirm button overwrites the stored
 * token and restarts the login screen in a fresh task.
 */
package com.zalrotra.merit.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.R;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.manager.AppWholeManager;
import com.zalrotra.merit.retrofit.error.ApiException;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.ShowHintDialogUtil;
import com.zalrotra.merit.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Saved in onSubscribe so the subscription can be disposed; onError and onComplete dispose it
     * if it is still live.
     */
    protected Disposable disposable;
    private AlertDialog dialog;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    /**
     * Does nothing here; subclasses override it to receive each emitted value.
     */
    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        // The offline hint is extra: processing goes on to dispose and classify the error whether
        // or not the device is connected.
        if (!isNetConnect()) {
            Log.d("TAG","网络无连接"+e.getMessage());
            ShowHintDialogUtil.getInstance().showHintDialog(AppWholeManager.getInstance().getTopActivity(), null, "您的网络未连接，请检查网络", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Log.d("TAG","onError");
        }

        if (e instanceof HttpException) {
            Log.d("TAG","HttpException");
        } else if (e instanceof IOException) {
            Log.d("TAG","IOException");
        } else if (e instanceof ApiException){
            ApiException exception = (ApiException) e;
            Log.d("TAG","ApiException");
            // Goes through mHandler rather than showing the dialog here, since onError may run on
            // whatever thread the chain delivers on.
            if(exception.isTokenExpried()){
                mHandler.sendEmptyMessage(1);
            }

        }
    }

    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * True only when a ConnectivityManager exists, has an active network, and that network reports
     * both isConnected and state CONNECTED; a null at any step gives false.
     */
    private boolean isNetConnect() {
        ConnectivityManager cm = (ConnectivityManager) Application.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * The no-argument Handler constructor binds to the current thread's Looper and throws if there
     * is none, so every BaseObserver must be created on a thread with a Looper.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    showHintDialog(AppWholeManager.getInstance().getTopActivity(), null, "您的登陆环境已过期，请重新登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NEW_TASK is required to start an activity from the application
                            // context. CLEAR_TASK drops the existing task, so only the login
                            // screen remains.
                            SPUtils.saveString("token", "");
                            Intent intent = new Intent(Application.mContext, LoginActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            Application.mContext.startActivity(intent);
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Keeps one dialog per observer: a previous one still showing is dismissed first. A null or
     * empty title falls back to the hint string. Any exception while building or showing the
     * dialog makes this return null.
     */
    private AlertDialog showHintDialog(Activity mActivity,String title, String msg , DialogInterface.OnClickListener onClickListener){
        if(TextUtils.isEmpty(title)){
            title = Utils.getResourceString(R.string.hint);
        }
        try {
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(mActivity).setTitle(title).setMessage(msg).setPositiveButton(R.string.confirm, onClickListener).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // getButton only returns the dialog's buttons once it has been shown, so button
            // styling has to follow show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Utils.getResourceColor(R.color.button_Blue));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            return dialog;
        }catch (Exception e){
            return null;
        }
    }
}
