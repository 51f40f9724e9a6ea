/*
 * Declares the message-list presenter's operations: four server fetches for read-history pages and
 * unread conversations, four handlers that apply pushed chat events to a caller's list of
 * MessageListBean rows, one handler that starts a row's countdown, and onDestroy for teardown.
 */
package com.zalrotra.merit.presenter;

import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.model.EventListBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.model.StartChatBean;

import java.util.ArrayList;

public interface MessageListPresenterImpl {
    void getBeforeReadChat(String token, int doctorId, int pageNum, int pageSize);

    void getBeforeReadChatMore(String token, int doctorId, int pageNum, int pageSize);

    void getUnreadChat(String token, int doctorId);

    void getUnreadChatEvent(String token, int doctorId);

    void setPushData(final ArrayList<MessageListBean> mData, ChatItemImpl detailBean);

    void setRemovePushData(final ArrayList<MessageListBean> mData, ChatItemImpl detailBean);

    void setFinishPushData(ArrayList<MessageListBean> mData, ChatItemImpl messageDetailBean);

    void setDetailData(ArrayList<MessageListBean> mData, EventListBean messageDetailBean);

    void setStartChat(StartChatBean event, MessageListAdapter adapter);

    void onDestroy();
}
