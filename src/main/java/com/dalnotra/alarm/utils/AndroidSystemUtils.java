/*
 * Static helpers for the device's identity and network state. getDeviceId returns the platform's
 * Settings.Secure.ANDROID_ID string, and isDeviceOnline hands off to NetworkCheck.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's identity and network state.
 */
public class AndroidSystemUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isDeviceOnline(Context context) {
        return NetworkCheck.isNetworkConnected(context);
    }
}
