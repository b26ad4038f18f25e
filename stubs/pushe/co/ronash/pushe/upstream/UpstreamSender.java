package co.ronash.pushe.upstream;

import android.content.Context;

import co.ronash.pushe.util.DataPack;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the sender of upstream messages to the push server. The server is not
 * rebuilt: each send keeps its type and DataPack in sent.
 */
public class UpstreamSender {
    private static UpstreamSender instance;
    public static final List<Object[]> sent = new ArrayList<>();

    public static synchronized UpstreamSender getInstance(Context context) {
        if (instance == null) {
            instance = new UpstreamSender();
        }
        return instance;
    }

    public void send(String type, DataPack data) {
        sent.add(new Object[]{type, data});
    }
}
