// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// the in-process chat service. login always succeeds (the callback runs at once on the calling
// thread); logout forgets the account and its conversations.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void login(String username, String password, EMCallBack callback) {
        List<EMConnectionListener> targets;
        synchronized (this) {
            currentUser = username;
            targets = new ArrayList<>(connectionListeners);
        }
        callback.onSuccess();
        for (EMConnectionListener listener : targets) {
            listener.onConnected();
        }
    }

    /**
     * unbindToken is ignored here; the SDK uses it to unbind the device's push token.
     */
    public synchronized void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
    }

    /** The logged-in account, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }
}
