/*
 * Defines what the chat detail screen asks of its presenter: setting labels and limits from the
 * launch data, loading history, marking messages read, removing chats, sending text and image
 * messages, and onDestory teardown.
 */
package com.zalrotra.merit.presenter;

/**消息Detail
 */

public interface MessageDetailPresenterImpl {

    void setChatTypeContent();

    void setAstrictText();

    void setHistoryMessage();

    void onDestory();

    void doctorReadPatient(String token,int doctorId,int patientId,int chatType,int consultChatId);

    void getChatHistory(String token, int doctorId, int patientId,int chatType,int chatLogId,int consultChatId);//获取用户对话列表

    void getChatNewHistory(String token, int doctorId, int patientId,int chatType,int consultChatId);//获取最新数据
    void removeChat(String token, int chatid,int chattype,int position);//删除这用户的聊天列表

    void startPushText(ChatItemImpl bean);

    void startPushImage(String imgUrl,ChatItemImpl bean);
}
