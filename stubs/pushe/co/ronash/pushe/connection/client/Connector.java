package co.ronash.pushe.connection.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the connection to the push server. The server is not rebuilt:
 * each connect keeps its arguments in connections.
 */
public class Connector {
    public static final List<String> connections = new ArrayList<>();

    public void connect(Context context, boolean flag, int first, int second) {
        connections.add(flag + "," + first + "," + second);
    }
}
