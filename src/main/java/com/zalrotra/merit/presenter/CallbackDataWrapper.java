package com.zalrotra.merit.presenter;

/**
 * A callback with the result (or error text) to hand it on the main thread.
 */
public class CallbackDataWrapper<T> {
    private final ICallback<T> callback;
    private final Object data;

    public CallbackDataWrapper(ICallback<T> callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    public ICallback<T> getCallback() {
        return callback;
    }

    public Object getData() {
        return data;
    }
}
