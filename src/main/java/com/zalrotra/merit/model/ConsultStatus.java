/*
 * Wraps one boolean that starts false, since no constructor sets it, until setConsultStatus
 * changes it.
 */
package com.zalrotra.merit.model;

public class ConsultStatus {
    private boolean consultStatus;

    public boolean isConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(boolean consultStatus) {
        this.consultStatus = consultStatus;
    }
}
