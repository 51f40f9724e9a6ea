/*
 * Pairs a consultation chat id with a chat type, both set at construction; the fields are public,
 * so they can also change without going through the setters.
 */
package com.zalrotra.merit.model;

public class StartChatBean {

    public  int consultChatId;
    public  int chatType;

    public StartChatBean(int consultChatId, int chatType) {
        this.consultChatId = consultChatId;
        this.chatType = chatType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getConsultChatId() {
        return consultChatId;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }
}
