/*
 * Groups a list of chat items with the consultation id and chat type they belong to, the same two
 * values NotifyListenerManager puts into its listener key.
 */
package com.zalrotra.merit.model;

import com.zalrotra.merit.presenter.ChatItemImpl;

import java.util.List;

public class EventListBean {
    private int consultChatId;

    private int chatType;

    /**
     * Holds the list reference passed in, not a copy, so later changes to that list are seen
     * through getDetailBeanList.
     */
    private List<ChatItemImpl> detailBeanList;

    public EventListBean(int consultChatId, int chatType, List<ChatItemImpl> detailBeanList) {
        this.consultChatId = consultChatId;
        this.chatType = chatType;
        this.detailBeanList = detailBeanList;
    }

    public List<ChatItemImpl> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<ChatItemImpl> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    public int getConsultChatId() {
        return consultChatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }
}
