package co.ronash.pushe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.task.scheduler.fallback.TaskScheduler;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the receiver of TaskScheduler's repeating alarm.
 */
public class FallbackGcmNetworkManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("co.ronash.pushe.CHECK_TASKS".equals(intent.getAction())) {
            TaskScheduler.getInstance(context).checkTasks();
        }
    }
}
