package com.zalrotra.merit.presenter;

/**
 * The return status of ws connect.
 */
public enum WsStatus {
    /**
     * Auth success.
     */
    AUTH_SUCCESS,
    /**
     * Connect success ws status.
     */
// 网络连接成功
    CONNECT_SUCCESS,
    /**
     * Connect fail ws status.
     */
// 网络连接失败
    CONNECT_FAIL,
    /**
     * Connecting ws status.
     */
//正在连接中
    CONNECTING
}
