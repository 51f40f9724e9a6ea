/*
 * Carries one boolean refresh flag, set at construction and changeable later through
 * setChatRefresh, with no other state or logic.
 */
package com.zalrotra.merit.model;

public class ChatRefreshBean {

    private boolean chatRefresh;

    public ChatRefreshBean(boolean chatRefresh) {
        this.chatRefresh = chatRefresh;
    }

    public boolean isChatRefresh() {
        return chatRefresh;
    }

    public void setChatRefresh(boolean chatRefresh) {
        this.chatRefresh = chatRefresh;
    }
}
