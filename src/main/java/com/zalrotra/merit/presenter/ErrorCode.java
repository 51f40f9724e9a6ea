package com.zalrotra.merit.presenter;

/**
 * Failure texts that WsManager hands to ICallback.onFail.
 */
public enum ErrorCode {
    DISCONNECT_EXCEPTION("网络连接已断开"),
    OUTTIME_EXCEPTION("请求超时"),
    PARSE_EXCEPTION("数据解析异常");

    private final String msg;

    ErrorCode(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
