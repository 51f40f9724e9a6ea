package com.zalrotra.merit.view;

import com.zalrotra.merit.model.ResultImageBean;

/**
 * Result of an image upload for the item T that carries it.
 */
public interface PushImageView<T> {
    void postSuccess(ResultImageBean msg, T detailBean);

    void postFail(T detailBean);
}
