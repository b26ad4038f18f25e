package co.ronash.pushe.internal.log;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: a key and value logged beside a message.
 */
public class LogData {
    final String key;
    final String value;

    public LogData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
