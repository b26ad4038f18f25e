/*
 * Finds the device location on demand and keeps a listener registered for further updates until
 * tracking is switched off in the app's stored configuration. getLocation saves the caller's
 * context and registers this object with the location manager. It then returns the last known fix
 * from the chosen provider or, failing that, from the network provider, and reports which source
 * answered both to a log file and as a local broadcast. onLocationChanged and sendLog use the
 * saved context, so getLocation must run before either.
 */
package com.dalnotra.alarm.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;

public class GPSTracker extends Service implements LocationListener {
    public static final String TAG = GPSTracker.class.getSimpleName();
    /**
     * Set by getLocation and null until then.
     */
    private Context context;

    public GPSTracker() {
    }

    public Location getLocation(Context context) {
        this.context = context;

        Boolean saveLog = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Passed to Logger.logToFile for each log line below; false when the SaveLogs preference
        // is unset.
        saveLog = sharedPref.getBoolean("SaveLogs", false);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        // Passing false lets a disabled provider be chosen, as long as it best matches fine
        // accuracy at medium power.
        String provider = locationManager.getBestProvider(criteria, false);
        // Zero minimum time and distance ask for every update; this registration lasts until
        // onLocationChanged removes it.
        locationManager.requestLocationUpdates(provider, 0,0, this);

        Location location = locationManager.getLastKnownLocation(provider);
        // The network provider is tried only when the chosen provider has no cached fix, and only
        // if it is enabled. If it has none either, nothing is logged and null is returned.
        if (location == null) {
            boolean network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (network_enabled) {
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null){
                Logger.logToFile(context, "Radroid", "Get gps information from NETWORK_PROVIDER",saveLog);
                sendLog("Get gps information from NETWORK_PROVIDER");

            }
        }else {
            Logger.logToFile(context, "Radroid", "Get gps information from LOCATION_SERVICE",saveLog);
            sendLog("Get gps information from LOCATION_SERVICE");
        }


        return location;
    }

    public void sendLog(String log) {
        Intent mIntent = new Intent("LogFile");
        // A bare newline is sent unchanged; any other text becomes "<timestamp> : text" in the
        // "Log" extra of a "LogFile" broadcast.
        if (!log.equals("\n")) {
            mIntent.putExtra("Log", Logger.getDateTimeStamp() + " : " + log);
        } else
            mIntent.putExtra("Log", log);
        // Uses the context passed to getLocation: a GPSTracker made with new has no base context.
        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
    }

    @Override
    public void onLocationChanged(Location location) {

        try {
            TrackingService trackingService = new TrackingServiceImpl(context);
            // The new fix is not used here. Updates stop only when the stored ENABLE_TRACKING
            // value is exactly "0"; any exception from the lookup is logged and the listener stays
            // registered.
            if ("0".equals(trackingService.retrieveApplicationConfig(ApplicationConfigTypes.ENABLE_TRACKING).getValue())) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }


    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach this class through getLocation instead.
        return null;
    }
}
