package co.ronash.pushe.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the store of received messages, here in memory, keyed by message id
 * (putMessage is how a run puts one in).
 */
public class MessageStore {
    private static final MessageStore instance = new MessageStore();
    private final Map<String, Object> messages = new HashMap<>();

    public static MessageStore getInstance() {
        return instance;
    }

    public synchronized void putMessage(String id, Object message) {
        messages.put(id, message);
    }

    public synchronized Object getMessage(Context context, String id) throws MessageNotFoundException {
        Object message = messages.get(id);
        if (message == null) {
            throw new MessageNotFoundException(id);
        }
        return message;
    }

    public synchronized void removeMessage(Context context, Object message) {
        messages.values().remove(message);
    }

    public static class MessageNotFoundException extends Exception {
        public MessageNotFoundException(String id) {
            super("no message " + id);
        }
    }
}
