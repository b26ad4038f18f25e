package co.ronash.pushe;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the library's string constants.
 * get returns its argument unchanged.
 */
public class Constants {
    public static String get(String value) {
        return value;
    }
}
