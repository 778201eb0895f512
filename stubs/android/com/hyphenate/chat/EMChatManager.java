// Stand-in for the Hyphenate (Easemob) chat SDK, which can't be had here:
// an in-process message store. A sent message is kept in the conversation with the other party
// (its sender, unless that is the logged-in account); one from another account (the doctor's client
// in this process) is given to every message listener as received.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager() {
    }

    /** The messages live only in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Delivers in-process and calls the listeners at once on the sending thread, whereas the SDK
     * sends to its server and reports received messages later from its own threads.
     */
    public void sendMessage(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        String other = message.getFrom() == null || message.getFrom().equals(me) ? message.getTo() : message.getFrom();
        List<EMMessageListener> targets;
        synchronized (this) {
            List<EMMessage> conversation = conversations.get(other);
            if (conversation == null) {
                conversation = new ArrayList<>();
                conversations.put(other, conversation);
            }
            conversation.add(message);
            targets = other.equals(message.getTo()) ? new ArrayList<EMMessageListener>() : new ArrayList<>(listeners);
        }
        for (EMMessageListener listener : targets) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }

    /** The messages exchanged with one account, oldest first. */
    public synchronized List<EMMessage> getConversation(String username) {
        // Returns a copied message list, while the SDK's getConversation returns an EMConversation
        // object.
        List<EMMessage> conversation = conversations.get(username);
        return conversation == null ? new ArrayList<EMMessage>() : new ArrayList<>(conversation);
    }

    /** The accounts with a conversation, first talked to first. */
    public synchronized List<String> getConversationIds() {
        return new ArrayList<>(conversations.keySet());
    }

    synchronized void clear() {
        conversations.clear();
    }
}
