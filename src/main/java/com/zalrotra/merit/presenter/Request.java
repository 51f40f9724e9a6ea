/*
 * Holds one chat message in the shape sent over the chat connection. Gson serializes the fields
 * annotated with @SerializedName under those exact JSON keys. The transient reqCount and chatItem
 * stay on the object but are left out of the JSON, since Gson skips transient fields. The Builder
 * copies every wire field from a ChatItemImpl and uses its own sequence number as the chatUUID.
 */
package com.zalrotra.merit.presenter;

import com.google.gson.annotations.SerializedName;

public class Request {
    @SerializedName("event") private int event;
    @SerializedName("chatUUID") private long chatUUID;
    @SerializedName("receiverType") private String receiverType;
    @SerializedName("senderType") private String senderType;
    @SerializedName("chatType") private int chatType;
    @SerializedName("receiverId") private int receiverId;
    @SerializedName("senderId") private int senderId;
    @SerializedName("content") private String content;
    @SerializedName("contentType") private int contentType;
    @SerializedName("senderName") private String senderName;
    @SerializedName("senderImg") private String senderImg;
    @SerializedName("sendingTime") private String sendingTime;
    /**
     * Local bookkeeping only; never appears in the serialized message.
     */
    private transient int reqCount;
    /**
     * Keeps the chat item the message was built from, also left out of the JSON.
     */
    private transient ChatItemImpl chatItem;

    @SerializedName("consultChatId") private int consultChatId;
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

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    public String getSendingTime() {
        return sendingTime;
    }

    public void setSendingTime(String sendingTime) {
        this.sendingTime = sendingTime;
    }

    public int getConsultChatId() {
        return consultChatId;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }

    public int getReqCount() {
        return reqCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public ChatItemImpl getChatItem() {
        return chatItem;
    }

    public void setChatItem(ChatItemImpl chatItem) {
        this.chatItem = chatItem;
    }

    /**
     * The argument order puts consultChatId before reqCount and chatItem, which differs from the
     * order of the fields, so check positions when adding a parameter.
     */
    public Request(int event, long chatUUID, String receiverType, String senderType, int chatType, int receiverId, int senderId, String content, int contentType, String senderName, String senderImg, String sendingTime, int consultChatId,int reqCount, ChatItemImpl chatItem) {
        this.event = event;
        this.chatUUID = chatUUID;
        this.receiverType = receiverType;
        this.senderType = senderType;
        this.chatType = chatType;
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.content = content;
        this.contentType = contentType;
        this.senderName = senderName;
        this.senderImg = senderImg;
        this.sendingTime = sendingTime;
        this.reqCount = reqCount;
        this.chatItem = chatItem;

        this.consultChatId = consultChatId;
    }

    /**
     * Holds only the request count, the sequence id and the source item; every other field comes
     * from chatItem when build runs.
     */
    public static class Builder {
        public int reqCount;
        public long seqId;
        public ChatItemImpl chatItem;

        public Builder chatItem(ChatItemImpl chatItem) {
            this.chatItem = chatItem;
            return this;
        }

        public Builder reqCount(int reqCount) {
            this.reqCount = reqCount;
            return this;
        }

        public Builder seqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        /**
         * chatItem must be set first, or the getter calls throw NullPointerException. reqCount and
         * seqId default to 0 when never set. For example, seqId(900).reqCount(2) gives a message
         * whose chatUUID is 900, whose reqCount is 2, and whose other wire fields match the item.
         */
        public Request build() {
            return new Request(chatItem.getEvent(),seqId,chatItem.getReceiverType(),chatItem.getSenderType(),chatItem.getChatType(),
                    chatItem.getReceiverId(),chatItem.getSenderId(),chatItem.getContent(),chatItem.getContentType(),
                    chatItem.getSenderName(),chatItem.getSenderImg(),chatItem.getSendingTime(),chatItem.getConsultChatId(),reqCount,chatItem);
        }
    }
}
