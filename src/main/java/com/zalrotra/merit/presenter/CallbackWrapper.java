/*
 * Immutable holder that keeps a pending websocket request, its callback and the future of its
 * scheduled timeout together as one value; each of the three fields is set once, in the
 * constructor.
 */
package com.zalrotra.merit.presenter;

import java.util.concurrent.ScheduledFuture;

/**
 * A pending websocket request: its callback, its timeout task and the request itself.
 */
public class CallbackWrapper {
    private final IWsCallback tempCallback;
    private final ScheduledFuture timeoutTask;
    private final Request request;

    public CallbackWrapper(IWsCallback tempCallback, ScheduledFuture timeoutTask, Request request) {
        this.tempCallback = tempCallback;
        this.timeoutTask = timeoutTask;
        this.request = request;
    }

    public IWsCallback getTempCallback() {
        return tempCallback;
    }

    public ScheduledFuture getTimeoutTask() {
        return timeoutTask;
    }

    public Request getRequest() {
        return request;
    }
}
