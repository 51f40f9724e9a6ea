/*
 * Mutable holder with no code or desc: just consultChatList of MessageListBean entries, null until
 * set, and confirmIncome, a double that reads 0.0 when never set.
 */
package com.zalrotra.merit.model;

import java.util.List;

/**
 * A page of past consultations with the doctor's confirmed income.
 */
public class MessageBeforeBean {
    private List<MessageListBean> consultChatList;
    private double confirmIncome;

    public List<MessageListBean> getConsultChatList() {
        return consultChatList;
    }

    public void setConsultChatList(List<MessageListBean> consultChatList) {
        this.consultChatList = consultChatList;
    }

    public double getConfirmIncome() {
        return confirmIncome;
    }

    public void setConfirmIncome(double confirmIncome) {
        this.confirmIncome = confirmIncome;
    }
}
