/*
 * Holds one consultation entry of a patient's message list and lets it travel between Android
 * components as a Parcelable. The entry covers patient identity and image, remaining and total
 * consult counts and durations, visit status, unread count and its ChatListBean messages.
 * Alongside these properties it keeps three local fields, beginTime, isCanChat and remainTime,
 * which both constructors seed and writeToParcel carries along. CREATOR rebuilds an instance
 * through the protected constructor, which reads values in exactly the order writeToParcel wrote
 * them, so the two must always be changed together. Only getPatientImgUrl alters a value on the
 * way out; every other accessor passes its field through untouched.
 */
package com.zalrotra.merit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrotra.merit.util.TimeUtils;

import java.util.List;

public class MessageListBean implements Parcelable{

    //患者编号
    private int patientAccountId;

    //是否有定时器
    private int isStartCountdown;

    //患者姓名
    private String patientName;

    //患者图片
    private String patientImgUrl;

    //会话类型
    private int chatType;
    //当前剩余次数
    private int residueDegree;
    //当前剩余问诊时长(秒)
    private int residueDuration;
    //总次数
    private int initResidueDegree;
    //总问诊时长(秒)
    private int initResidueDuration;
    //问诊状态
    private int visitStatus;
    //最后一次会话时间
    private long lastChatTime;
    //累计问诊次数
    private int visitStatusCount;
    //是否关注
    private int isConsult;
    //为未读消息数
    private int unreadNum;
    //为资讯类型
    private String visitType;
    //是否有效
    private int visitIsValid;
    //问诊编号
    private int consultChatId;
    /**
     * Messages of this consultation, null until set; writeTypedList and createTypedArrayList carry
     * a null list across a Parcel as null, so readers should check before iterating.
     */
    private List<ChatListBean> chatList;

    //开始问诊时间
    private long beginTime;
    //是否有权聊天
    private boolean isCanChat;
    //剩余时间,毫秒
    private long remainTime;


    /**
     * Stamps beginTime from TimeUtils.getWebsiteDatetime() and allows chatting by default.
     * residueDuration still holds its default 0 at this point, so remainTime starts at 0 until
     * setRemainTime is called.
     */
    public MessageListBean() {

        beginTime = TimeUtils.getWebsiteDatetime();
        isCanChat=true;
        remainTime=residueDuration*1000;

    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must match its write
     * in both type and position: swapping two int reads silently puts values in the wrong fields,
     * and a type mismatch shifts every later read. The stream order differs from the field
     * declaration order, so when adding a field, follow writeToParcel rather than the field list.
     */
    protected MessageListBean(Parcel in) {

        beginTime = TimeUtils.getWebsiteDatetime();
        isCanChat=true;
        remainTime=residueDuration*1000;


        patientAccountId = in.readInt();
        patientName = in.readString();
        patientImgUrl = in.readString();
        chatType = in.readInt();
        residueDegree = in.readInt();
        residueDuration = in.readInt();
        initResidueDegree = in.readInt();
        initResidueDuration = in.readInt();
        visitType = in.readString();
        isStartCountdown=in.readInt();
        visitStatus = in.readInt();
        visitStatusCount = in.readInt();
        lastChatTime = in.readLong();
        consultChatId = in.readInt();
        isConsult = in.readInt();
        unreadNum = in.readInt();
        visitIsValid = in.readInt();
        // Needs ChatListBean to be Parcelable with a CREATOR; the list sits after visitIsValid and
        // before beginTime, matching where it is written.
        chatList=in.createTypedArrayList(ChatListBean.CREATOR);

        // beginTime, isCanChat and remainTime come last in the stream, and these reads replace the
        // values assigned at the top of this constructor with the sender's values.
        beginTime = in.readLong();
        // Read back from a byte, so any non-zero value becomes true.
        isCanChat = in.readByte() != 0;
        remainTime = in.readLong();
    }

    public int getPatientAccountId() {
        return patientAccountId;
    }

    public void setPatientAccountId(int patientAccountId) {
        this.patientAccountId = patientAccountId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Returns the URL with every backslash removed; for example, a\/b.png becomes a/b.png. The
     * Java literal "\\\\" is the regex \\, which matches one literal backslash. Null or empty
     * values are returned unchanged, which also keeps replaceAll from running on null. The field
     * itself is left as stored.
     */
    public String getPatientImgUrl() {

        return TextUtils.isEmpty(patientImgUrl)?patientImgUrl:patientImgUrl.replaceAll("\\\\","");
    }

    public void setPatientImgUrl(String patientImgUrl) {
        this.patientImgUrl = patientImgUrl;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getResidueDegree() {
        return residueDegree;
    }

    public void setResidueDegree(int residueDegree) {
        this.residueDegree = residueDegree;
    }

    public int getResidueDuration() {
        return residueDuration;
    }

    public void setResidueDuration(int residueDuration) {
        this.residueDuration = residueDuration;
    }

    public int getInitResidueDegree() {
        return initResidueDegree;
    }

    public void setInitResidueDegree(int initResidueDegree) {
        this.initResidueDegree = initResidueDegree;
    }

    public int getInitResidueDuration() {
        return initResidueDuration;
    }

    public void setInitResidueDuration(int initResidueDuration) {
        this.initResidueDuration = initResidueDuration;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public int getIsStartCountdown() {
        return isStartCountdown;
    }

    public void setIsStartCountdown(int isStartCountdown) {
        this.isStartCountdown = isStartCountdown;
    }

    public int getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }

    public int getVisitStatusCount() {
        return visitStatusCount;
    }

    public void setVisitStatusCount(int visitStatusCount) {
        this.visitStatusCount = visitStatusCount;
    }

    public long getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(long lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public int getConsultChatId() {
        return consultChatId;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }

    public int getIsConsult() {
        return isConsult;
    }

    public void setIsConsult(int isConsult) {
        this.isConsult = isConsult;
    }

    public int getVisitIsValid() {
        return visitIsValid;
    }

    public void setVisitIsValid(int visitIsValid) {
        this.visitIsValid = visitIsValid;
    }

    public List<ChatListBean> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatListBean> chatList) {
        this.chatList = chatList;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public boolean isCanChat() {
        return isCanChat;
    }

    public void setCanChat(boolean canChat) {
        isCanChat = canChat;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the protected constructor, and
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<MessageListBean> CREATOR = new Creator<MessageListBean>() {
        @Override
        public MessageListBean createFromParcel(Parcel in) {
            return new MessageListBean(in);
        }

        @Override
        public MessageListBean[] newArray(int size) {
            return new MessageListBean[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them; flags is not used, and
     * chatList elements are written through their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(patientAccountId);
        dest.writeString(patientName);
        // Writes the raw field, so backslashes survive the trip and are stripped only when
        // getPatientImgUrl is called on the receiving side.
        dest.writeString(patientImgUrl);
        dest.writeInt(chatType);

        dest.writeInt(residueDegree);
        dest.writeInt(residueDuration);
        dest.writeInt(initResidueDegree);
        dest.writeInt(initResidueDuration);
        dest.writeString(visitType);
        dest.writeInt(isStartCountdown);
        dest.writeInt(visitStatus);
        dest.writeInt(visitStatusCount);
        dest.writeLong(lastChatTime);
        dest.writeInt(consultChatId);
        dest.writeInt(isConsult);
        dest.writeInt(unreadNum);
        dest.writeInt(visitIsValid);
        dest.writeTypedList(chatList);

        dest.writeLong(beginTime);
        // Stored as 1 or 0 because the constructor reads a byte and treats non-zero as true.
        dest.writeByte((byte) (isCanChat ? 1 : 0));
        dest.writeLong(remainTime);
    }
}
