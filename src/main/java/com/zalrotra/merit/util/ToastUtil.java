/*
 * Shows text messages either through one reused system Toast or through MyToastView, choosing by
 * ROM. It falls back to the system Toast when the custom view throws.
 */
package com.zalrotra.merit.util;

import android.widget.Toast;

import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.widget.MyToastView;

public class ToastUtil {

    private static Toast toast;


    /**
     * 显示提示消息
     */
    public static void showToast(String text){
        if(toast==null){
            toast= Toast.makeText(Application.mContext,text,Toast.LENGTH_SHORT);
        }else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示提示消息，MIUI系统用系统Toast，其他用自定义Toast
     */
    public static void showToast(int id){
        // On MIUI the resource text goes to the short system Toast; on other ROMs it goes to the
        // long custom view.
        if (PhoneModel.isMIUIRom()) {
            showToast(Utils.getResourceString(id));
        } else {
            showMyToast(Utils.getResourceString(id));
        }
    }

    /**
     * 显示自定义提示消息，失败时改用系统Toast
     */
    public static void showMyToast(String text){
        try {
            MyToastView.makeText(Application.mContext,text,Toast.LENGTH_LONG).show();
        }catch (Exception e){
            // The fallback calls the String overload, which never reaches showMyToast, so it
            // cannot loop.
            showToast(text);
        }
    }
}
