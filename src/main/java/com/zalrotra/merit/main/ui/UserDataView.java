/*
 * Callbacks that MainActivity implements so the doctor-data request can report success or failure.
 */
package com.zalrotra.merit.main.ui;

public interface UserDataView {

    void getUserDataSuccess();

    void getUserDataFail();
}
