/*
 * Mutable record of one chat message that can travel between components as a Parcelable. The
 * Parcel constructor reads the eleven fields in exactly the order writeToParcel writes them, and
 * CREATOR is the entry Android uses to rebuild instances. Any field added or moved has to change
 * in both places at the same position, or every later field reads the wrong bytes.
 */
package com.zalrotra.merit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat record as the server lists it. type: 1 text, 2 image URL, -1 withdrawn; logTime in ms.
 */
public class ChatListBean implements Parcelable {
    private int chatId;
    private int type;
    /**
     * Milliseconds need a long; it is written and read with writeLong and readLong.
     */
    private long logTime;
    private String content;
    private int senderId;
    private String senderName;
    private String senderImgUrl;
    /**
     * The one sender field held as text rather than as an int.
     */
    private String senderType;
    private int receiverId;
    private int chatType;
    private int visitStatus;

    /**
     * Needed explicitly because declaring the Parcel constructor removes Java's implicit
     * no-argument one; it leaves the ints at 0 and the strings null.
     */
    public ChatListBean() {
    }

    protected ChatListBean(Parcel in) {
        chatId = in.readInt();
        type = in.readInt();
        // The order is chatId, type, logTime, then content, senderId, three strings and the last
        // three ints; e.g. swapping the last two readInt calls would silently exchange chatType
        // and visitStatus.
        logTime = in.readLong();
        content = in.readString();
        senderId = in.readInt();
        senderName = in.readString();
        senderImgUrl = in.readString();
        senderType = in.readString();
        receiverId = in.readInt();
        chatType = in.readInt();
        visitStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatId);
        dest.writeInt(type);
        dest.writeLong(logTime);
        dest.writeString(content);
        dest.writeInt(senderId);
        dest.writeString(senderName);
        dest.writeString(senderImgUrl);
        dest.writeString(senderType);
        dest.writeInt(receiverId);
        dest.writeInt(chatType);
        dest.writeInt(visitStatus);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ChatListBean> CREATOR = new Creator<ChatListBean>() {
        @Override
        public ChatListBean createFromParcel(Parcel in) {
            return new ChatListBean(in);
        }

        @Override
        public ChatListBean[] newArray(int size) {
            // Returns an array of nulls, used when a typed array of these beans is read from a
            // Parcel.
            return new ChatListBean[size];
        }
    };

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImgUrl() {
        return senderImgUrl;
    }

    public void setSenderImgUrl(String senderImgUrl) {
        this.senderImgUrl = senderImgUrl;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }
}
