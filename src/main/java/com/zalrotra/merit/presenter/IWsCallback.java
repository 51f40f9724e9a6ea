package com.zalrotra.merit.presenter;

/**
 * Like ICallback, but splits service errors from timeouts and hands back the request that failed.
 */
public interface IWsCallback<T> {
    
    /**
     * 成功回调
     * @param data
     */
    void onSuccess(T data);

    /**
     * 服务异常
     * @param message
     * @param request
     */
    void onError(String message, Request request);

    /**
     * 接口超时
     * @param request
     */
    void onTimeout(Request request);
}
