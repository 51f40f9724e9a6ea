/*
 * Callbacks a presenter uses to drive a message detail screen. They cover the chat type label, the
 * astrict text and its colour, the full message list, history results and new messages, plus the
 * outcomes of removing chats and pushing images or text.
 */
package com.zalrotra.merit.view;

import com.zalrotra.merit.presenter.ChatItemImpl;

import java.util.ArrayList;

public interface MessageDetailView {
    void removeChatSuccess(int pos);

    void removeChatFail(String msg);

    void pushImageSuccess(ChatItemImpl detailBean);

    void pushImageFail(ChatItemImpl detailBean, String msg);

    void pushTextSuccess(ChatItemImpl unreadBean);

    void pushTextFail(ChatItemImpl unreadBean, String msg);

    void setChatTypeContent(int isVisible, int id, int color, int resid);

    void setAstrictText(String text);

    void setAstrictTextColor(int color);

    void setListMessage(ArrayList<ChatItemImpl> msgList);

    void getNewChatSuccess(ArrayList<ChatItemImpl> msgList);

    void getHistirySuccess(ArrayList<ChatItemImpl> detailBeen);

    void getHistiryFail();
}
