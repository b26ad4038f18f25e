package co.ronash.pushe.sender.handler;

import android.content.Context;

import co.ronash.pushe.internal.errors.SendException;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the sender of messages to the push server. The server is not rebuilt:
 * sent messages are kept in sent, and while failing is set every send throws SendException.
 */
public class MessageSender {
    public static final List<Object> sent = new ArrayList<>();
    public static boolean failing;

    public MessageSender(Context context) {
    }

    public void send(Object message) throws SendException {
        if (failing) {
            throw new SendException("send failed");
        }
        sent.add(message);
    }
}
