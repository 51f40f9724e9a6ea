/*
 * Plain holder for a chat reply: the event code, the chatUUID that links it to the Request it
 * answers, and the result as a raw string.
 */
package com.zalrotra.merit.presenter;

public class Response {
    private int event;
    private long chatUUID;
    private String resultVo;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public long getChatUUID() {
        return chatUUID;
    }

    public void setChatUUID(long chatUUID) {
        this.chatUUID = chatUUID;
    }

    public String getResultVo() {
        return resultVo;
    }

    public void setResultVo(String resultVo) {
        this.resultVo = resultVo;
    }

}
