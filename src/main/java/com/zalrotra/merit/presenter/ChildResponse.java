package com.zalrotra.merit.presenter;

import android.text.TextUtils;

/**
 * The result of one websocket request, sent by the server as "resultVo": {code, desc}.
 */
public class ChildResponse {
    public static final String SUCCESS_CODE = "0";

    private String code;
    private String desc;

    public ChildResponse(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public boolean isOK() {
        return TextUtils.equals(SUCCESS_CODE, code);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
