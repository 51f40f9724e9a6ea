package com.zalrotra.merit.presenter;

/*
 * 通用的View 回调接口
 */
public interface ICallback<T> {

    /**
     * 成功回调
     * @param data
     */
    void onSuccess(T data);

    /**
     * 错误回调返回的错误信息
     * @param message
     */
    void onFail(String message);
}
