package co.ronash.pushe.message.types;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: a delivery message kept in the MessageStore.
 */
public class DeliveryMessage {
    private boolean flag;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
