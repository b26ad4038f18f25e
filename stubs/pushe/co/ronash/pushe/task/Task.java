package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.util.DataPack;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: a unit of work that the scheduler runs.
 */
public interface Task {
    TaskResult run(Context context, DataPack extras);
}
