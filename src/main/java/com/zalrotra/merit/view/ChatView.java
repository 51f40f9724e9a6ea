/*
 * Screen callbacks ChatActivity implements: show the list, take an item, send an image path, mark
 * a withdrawal.
 */
package com.zalrotra.merit.view;

import com.zalrotra.merit.presenter.ChatItemImpl;

import java.util.ArrayList;

public interface ChatView {

    void setAdapter(ArrayList<ChatItemImpl> list);

    void setReceiver(ChatItemImpl item, int senderId);

    void planImagePath(String path);

    void removeChatSuccess(int position);
}
