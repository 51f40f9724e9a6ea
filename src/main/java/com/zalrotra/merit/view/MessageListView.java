/*
 * Callbacks for a consultation list screen: list load success or failure, each given a list, a
 * refresh of one position and an unread-chat event.
 */
package com.zalrotra.merit.view;

import com.zalrotra.merit.model.MessageListBean;

import java.util.ArrayList;

/*咨询列表界面*/
public interface MessageListView {
    void getDataFail(ArrayList<MessageListBean> list);

    void getDataSuccess(ArrayList<MessageListBean> list);

    void notifyDataSetChanged(int position);

    void getUnreadChatEvent();
}
