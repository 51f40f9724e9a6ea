/*
 * Holds one chat message and exposes it through ChatItemImpl, turning stored values into what a
 * chat view needs. getContent and getImgUrl clean up image text and avatar strings.
 * getMessageStatus maps the numeric status to a MessageStatus, and getMessageType picks a send,
 * receive or custom type by comparing sender type, content type and sender id with an id the
 * caller passes in. The two constructors fill the same fields, except that one sets chatId and the
 * other sets event and chatUUID.
 */
package com.zalrotra.merit.model;

import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.presenter.ChatItemImpl;

public class ChatItem implements ChatItemImpl {
    private int chatId;             //聊天消息id

    private int event;
    private long chatUUID;          //聊天的唯一标记

    /**
     * Public and set by neither constructor, so it stays 0 until setReduceTime or a direct
     * assignment changes it.
     */
    public int reduceTime;

    @Override
    public int getReduceTime() {
        return reduceTime;
    }

    @Override
    public void setReduceTime(int reduceTime) {
        this.reduceTime = reduceTime;
    }

    private String receiverType;     //接收者类型  (D:医生  P:患者 S:系统消息 A:管理员)

    private String senderType;       //发送者类型  D（医生端）P（患者端）

    private int chatType;            //聊天类型

    private int receiverId;          //接收者   医生或患者userId

    private int senderId;            //发送者   医生或患者userId

    private String content;          //根据不同的发送类型，内容也不同

    private int contentType;         // 现在的消息是文字还是图片  1text文字  2image图片

    private String senderName;       //发送人名称

    private String senderImg;        //头像地址

    private String sendingTime;      //发送时间

    private int consultChatId;       //咨询id

    /**
     * Public like reduceTime; getMessageStatus reads it, and any value other than 1 or 0 counts as
     * still sending.
     */
    public int status;      //发送状态 （2 正在发送，1 成功 ,0 失败）

    /**
     * Leaves event and chatUUID at 0, so getChatUUID on an item built here returns 0.
     */
    public ChatItem(int chatId, String receiverType, String senderType, int chatType, int receiverId, int senderId, String content, int contentType, String senderName, String senderImg, String sendingTime, int consultChatId, int status) {
        this.chatId = chatId;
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
        this.consultChatId = consultChatId;
        this.status = status;
    }

    /**
     * Leaves chatId at 0 until setChatId is called.
     */
    public ChatItem(int event, long chatUUID, String receiverType, String senderType, int chatType, int receiverId, int senderId, String content, int contentType, String senderName, String senderImg, String sendingTime, int consultChatId, int status) {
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
        this.consultChatId = consultChatId;
        this.status = status;
    }

    @Override
    public int getChatId() {
        return chatId;
    }

    @Override
    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    @Override
    public int getEvent() {
        return event;
    }

    @Override
    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    public long getChatUUID() {
        return chatUUID;
    }

    @Override
    public void setChatUUID(long chatUUID) {
        this.chatUUID = chatUUID;
    }

    @Override
    public String getReceiverType() {
        return receiverType;
    }

    @Override
    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    @Override
    public String getSenderType() {
        return senderType;
    }

    @Override
    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public int getReceiverId() {
        return receiverId;
    }

    @Override
    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    @Override
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public String getSenderImg() {
        return senderImg;
    }

    @Override
    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
    }

    @Override
    public String getSendingTime() {
        return sendingTime;
    }

    @Override
    public void setSendingTime(String sendingTime) {
        this.sendingTime = sendingTime;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getConsultChatId() {
        return consultChatId;
    }

    @Override
    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }

    @Override
    public String getContent() {
        // Only image content (contentType 2) is rewritten; text and every other content type are
        // returned exactly as stored.
        if (contentType == 2) {
            // Null or empty content is returned unchanged, which also keeps endsWith and substring
            // from running on null.
            if (TextUtils.isEmpty(content)) {
                return content;
            }else {
                 // One trailing dot is dropped from what is returned; the stored field stays as it is.
                 String shown = content;
                 if (shown.endsWith(".")) {

                shown = shown.substring(0, shown.length() - 1);

                Log.d("TAG", "endswith.." + shown);
                }

               // The regex matches a single backslash and replaceAll removes every one, so stored
               // content a\/b. becomes a\/b after the dot step and a/b here.
               return shown.replaceAll("\\\\","");
            }
        } else {
            return content;
        }
    }

    /**
     * Returns the same sendingTime string as getSendingTime, with no parsing.
     */
    @Override
    public String getTime() {
        return sendingTime;
    }

    @Override
    public String getImgUrl() {
        // Applies the same backslash removal as getContent, but to the avatar and with no
        // trailing-dot step; null or empty is returned as is.
        if (TextUtils.isEmpty(senderImg)) {
            return senderImg;
        } else {
            return senderImg.replaceAll("\\\\", "");
        }
    }

    @Override
    public String getName() {
        return senderName;
    }

    /**
     * Returns the sender's id, not chatId or chatUUID.
     */
    @Override
    public int getId() {
        return senderId;
    }

    @Override
    public MessageStatus getMessageStatus() {
        // For example, status 2, or any unexpected value such as 5, falls through to SEND_GOING.
        if (status == 1) {
            return MessageStatus.SEND_SUCCEED;
        } else if (status == 0) {
            return MessageStatus.SEND_FAILED;
        } else {
            return MessageStatus.SEND_GOING;
        }
    }

    @Override
    public MessageType getMessageType(int id) {
        // Patient messages (P) always count as received whatever the passed id is, but only
        // contentType 1 or 2 matches a branch.
        if (TextUtils.equals(senderType, "P") && contentType == 1) {
            return MessageType.RECEIVE_TEXT;
        } else if (TextUtils.equals(senderType, "D") && senderId == id
                && contentType == 1) {
            // Doctor messages count as sent only when senderId equals the passed id: senderType D,
            // senderId 7, contentType 2 gives SEND_IMAGE for id 7 but CUSTOM_TXT for id 8.
            return MessageType.SEND_TEXT;
        } else if (TextUtils.equals(senderType, "P") && contentType == 2) {
            return MessageType.RECEIVE_IMAGE;
        } else if (TextUtils.equals(senderType, "D") && senderId == id
                && contentType == 2) {
            return MessageType.SEND_IMAGE;
        } else if (TextUtils.equals(senderType, "S") && contentType == 1) {
            // This branch and the final else both return CUSTOM_TXT, so system messages, messages
            // from other doctors and unknown content types all share one type.
            return MessageType.CUSTOM_TXT;
        } else {
            return MessageType.CUSTOM_TXT;
        }
    }
}
