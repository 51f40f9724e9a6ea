/*
 * Holds the account and hospital ids a scan came from; each is 0 until set.
 */
package com.zalrotra.merit.model;

public class Scan {

    private int fromAccountId;
    private int fromHospitalId;

    public int getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(int fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public int getFromHospitalId() {
        return fromHospitalId;
    }

    public void setFromHospitalId(int fromHospitalId) {
        this.fromHospitalId = fromHospitalId;
    }
}
