package com.dalnotra.alarm.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location listener whose static latitude and longitude hold the last fix it was given, for the
 * map screens to read; both stay 0 until the first fix arrives.
 */
public class GetMyLocation implements LocationListener {
    public static double latitude = 0;
    public static double longitude = 0;

    private Context context;

    public GetMyLocation(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
