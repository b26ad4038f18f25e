package com.dalnotra.alarm.android.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.service.InsertVehicleUnitRecord;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.Empty;
import com.dalnotra.alarm.utils.GPSTracker;
import com.dalnotra.alarm.utils.TimeCheck;

/**
 * Drives tracking: on each alarm, while tracking is on and inside the working window, stores the
 * device's position and starts sending the unsent ones, then sets the next alarm TIME_INTERVAL ms
 * later.
 */
public class TrackingAlarmReceiver extends BroadcastReceiver {
    private static final long DEFAULT_INTERVAL = 60000;

    @Override
    public void onReceive(Context context, Intent intent) {
        TrackingService trackingService = new TrackingServiceImpl(context);
        String interval = trackingService.retrieveApplicationConfigValue(ApplicationConfigTypes.TIME_INTERVAL.getApplicationConfigKey());
        // The next alarm is set first, so a failure below does not end the chain.
        setAlarm(context, Empty.isNotEmpty(interval) ? Long.parseLong(interval) : DEFAULT_INTERVAL);

        if ("1".equals(trackingService.retrieveApplicationConfigValue(ApplicationConfigTypes.ENABLE_TRACKING.getApplicationConfigKey()))
                && TimeCheck.isInTimeAllowed(context)) {
            Location location = new GPSTracker().getLocation(context);
            if (location != null) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                int gpsOff = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 0 : 1;
                trackingService.createLastPosition(new Position(0, location.getLatitude(), location.getLongitude(),
                        location.getSpeed(), location.getTime(), 0, gpsOff));
            }
            context.startService(new Intent(context, InsertVehicleUnitRecord.class));
        }
    }

    /**
     * Sets (or moves) the one tracking alarm to go off delayMillis from now.
     */
    public static void setAlarm(Context context, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, TrackingAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pendingIntent);
    }
}
