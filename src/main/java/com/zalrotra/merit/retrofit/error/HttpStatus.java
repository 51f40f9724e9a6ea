/*
 * Gson-mapped status part of a server reply: the JSON keys code and desc fill mCode and mDesc,
 * getMessage returns desc, and isCodeInvalid compares code with one string resource.
 */
package com.zalrotra.merit.retrofit.error;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalrotra.merit.R;
import com.zalrotra.merit.util.Utils;

public class HttpStatus {
    @SerializedName("code")
    private String mCode;
    @SerializedName("desc")
    private String mDesc;

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mDesc;
    }

    public boolean isCodeInvalid() {
        Log.d("TAG", "response...3");
        return TextUtils.equals(Utils.getResourceString(R.string.token_exceed_time_limit_code), getCode());
    }
}
