package co.ronash.pushe.internal.db;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the kinds of scheduled task, stored as a row's priority.
 */
public class TaskTable {
    public enum TaskType {
        DB_TASK_TYPE_PENDING(0),
        DB_TASK_TYPE_NETWORK(1),
        DB_TASK_TYPE_NONE_NETWORK(2);

        private final int value;

        TaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
