package co.ronash.pushe.util;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: no push token is at hand.
 */
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
