package com.zalrotra.merit.model;

/**
 * One entry of the doctorList sent in member requests: {"accountId": N}.
 */
public class DoctorList {

    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
