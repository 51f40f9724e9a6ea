/*
 * Routes each chat item to a listener that is looked up by a key built from the item's sender
 * type, sender id, chat type and consultation id. getInstance returns one shared manager. fire
 * adds an AnnounceMsgListener the first time a key appears and reuses it after that; that listener
 * posts the item to the default EventBus. onDestroy empties the map, so later fire calls create
 * fresh listeners.
 */
package com.zalrotra.merit.manager;

import android.util.Log;

import com.zalrotra.merit.presenter.ChatItemImpl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NotifyListenerManager {
    private static volatile NotifyListenerManager manager;
    private Map<String, INotifyListener> map = new HashMap<>();

    private NotifyListenerManager() {

    }

    public static NotifyListenerManager getInstance() {
        if (manager == null) {
            synchronized (NotifyListenerManager.class) {
                if (manager == null) {
                    manager = new NotifyListenerManager();
                }
            }
        }
        return manager;
    }


    public void fire(ChatItemImpl chatItemImpl) {
        // The key is built by string concatenation: sender type D, sender id 12, chat type 3 and
        // consult id 45 give the key D12345.
        String key = chatItemImpl.getSenderType() + chatItemImpl.getSenderId() +
                chatItemImpl.getChatType() + chatItemImpl.getConsultChatId();
        INotifyListener notifyListener = map.get(key);
        if (notifyListener == null) {
            map.put(key, new AnnounceMsgListener());
            notifyListener = map.get(key);
        }
        Log.d("TAG", "item...eventbus....2");
        notifyListener.fire(chatItemImpl);
    }


    public interface INotifyListener {
        void fire(ChatItemImpl chatItemImpl);
    }

    public class AnnounceMsgListener implements INotifyListener {

        @Override
        public void fire(ChatItemImpl chatItemImpl) {
            Log.d("TAG", "item...eventbus....3");
            EventBus.getDefault().post(chatItemImpl);
        }
    }


    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }
}
