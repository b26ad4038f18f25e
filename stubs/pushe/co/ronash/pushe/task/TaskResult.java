package co.ronash.pushe.task;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the outcome of a Task's run.
 */
public enum TaskResult {
    SUCCESS, FAIL, RESCHEDULE
}
