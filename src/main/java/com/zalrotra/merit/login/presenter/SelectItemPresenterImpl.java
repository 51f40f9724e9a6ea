/*
 * Contract for loading the hospital and position lists and releasing their requests.
 */
package com.zalrotra.merit.login.presenter;

public interface SelectItemPresenterImpl {

    public void onDestroy();

    public void getHospitalList();

    public void getPositionList();
}
