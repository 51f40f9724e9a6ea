/*
 * Compares a server result string with string resources; TextUtils.equals treats two nulls as
 * equal and a single null as unequal.
 */
package com.zalrotra.merit.util;

import android.text.TextUtils;

import com.zalrotra.merit.R;

public class ResultUtils {

    /**
     * This also accepts the token_no text, which getTokenSuccess rejects.
     */
    public static boolean getLoginSuccess(String result) {
        return TextUtils.equals(result, Utils.getResourceString(R.string.login_success))
                || TextUtils.equals(result, Utils.getResourceString(R.string.token_no));
    }

    public static boolean getTokenSuccess(String result) {
        return TextUtils.equals(result, Utils.getResourceString(R.string.login_success));
    }
}
