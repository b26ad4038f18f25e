package co.ronash.pushe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the service TaskScheduler starts (action co.ronash.pushe.ACTION_TASK_READY,
 * extra task_tag) to run a due task. A plain stand-in: it runs nothing and stops.
 */
public class FallbackGcmTaskRunner extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
