package com.dalnotra.alarm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells the map screens whether Google Play services, which the map needs, is on the device.
 */
public class CheckGooglePlayService {
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private Context context;

    public CheckGooglePlayService(Context context) {
        this.context = context;
    }

    /**
     * True when the Google Play services package is installed.
     */
    public boolean checkGooglePlayServicesAvailable() {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
