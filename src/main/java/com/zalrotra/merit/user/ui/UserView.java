/*
 * Callbacks reporting whether an update request succeeded or failed.
 */
package com.zalrotra.merit.user.ui;

public interface UserView {
    void postDataSuccess();
    void postDataFail(String msg);
}
