/*
 * Contract for one chat message row. Its getters and setters cover the message's ids, sender and
 * receiver fields, content, times, status and event. The two nested enums classify which kind of
 * row a message is drawn as and what state its sending is in.
 */
package com.zalrotra.merit.presenter;

public interface ChatItemImpl {
    int getContentType();
    void setContentType(int contentType);
    /**
     * The row kind of this message; a doctor's message counts as sent only when it is doctorId's.
     */
    MessageType getMessageType(int doctorId);
    MessageStatus getMessageStatus();

    String getImgUrl();

    String getTime();

    String getContent();

    String getName();

    void setEvent(int event);

    int getId();

    void setChatId(int chatId);

    int getChatId();

    /**
     * The chat UUID is a long, kept alongside the int chatId, so implementations hold both values.
     */
    long getChatUUID();

    void setChatUUID(long chatUUID);

    int getStatus();

    void setStatus(int status);

    void setContent(String content);

    String getSendingTime();

    void setSendingTime(String time);

    int getSenderId();

    void setSenderId(int senderId);

    String getSenderName();

    void setSenderName(String senderName);

    String getSenderType();

    void setSenderType(String senderType);


    String getSenderImg();

    void setSenderImg(String senderImg);


    int getReceiverId();

    void setReceiverId(int receiverId);

    String getReceiverType();

    void setReceiverType(String receiverType);

    int getChatType();

    void setChatType(int chatType);

    int getEvent();

    int getConsultChatId();

    void setConsultChatId(int consultChatId);

    void setReduceTime(int reduceTime);

    public int getReduceTime();

    /**
     * Five row kinds: sent or received text, sent or received image, and CUSTOM_TXT.
     * getMessageType returns one of them for each message.
     */
    public static enum MessageType {
        // 消息来源类型：发送消息，接收消息
        SEND_TEXT, RECEIVE_TEXT,SEND_IMAGE,RECEIVE_IMAGE,CUSTOM_TXT;

    }
    /**
     * Send state of one message, moving from in progress to either succeeded or failed.
     */
    public static enum MessageStatus{
        // 消息发送状态: 正在发送，发送成功，发送失败；
        SEND_GOING, SEND_SUCCEED, SEND_FAILED;
    }

}
