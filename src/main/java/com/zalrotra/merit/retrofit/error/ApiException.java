package com.zalrotra.merit.retrofit.error;

import android.text.TextUtils;

import com.zalrotra.merit.R;
import com.zalrotra.merit.util.Utils;

/**
 * A reply whose code the app must treat as an error before any presenter sees it (the expired
 * token). Not an IOException, so BaseObserver reaches its ApiException branch.
 */
public class ApiException extends RuntimeException {
    private final String code;
    private final String desc;

    public ApiException(String code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isTokenExpried() {
        return TextUtils.equals(Utils.getResourceString(R.string.token_exceed_time_limit_code), code);
    }
}
