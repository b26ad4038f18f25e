package co.ronash.pushe.internal.errors;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: a message that could not be sent.
 */
public class SendException extends Exception {
    public SendException(String message) {
        super(message);
    }
}
