/*
 * Tells whether the current local time falls inside a daily window stored in default shared
 * preferences, 08:00 to 17:00 when unset. Both ends of the window are inclusive to the minute.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class TimeCheck {

    public static boolean isInTimeAllowed(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int startTimeHoure = sharedPref.getInt("startTimeHoure", 8);
        int startTimeMinute = sharedPref.getInt("startTimeMinute", 0);
        int endTimeHoure = sharedPref.getInt("endTimeHoure", 17);
        int endTimeMinute = sharedPref.getInt("endTimeMinute", 0);
        Calendar rightNow = Calendar.getInstance();
        int systemClockHoure = rightNow.get(Calendar.HOUR_OF_DAY);
        int systemClockMinute = rightNow.get(Calendar.MINUTE);
        // In the boundary hours the minutes are compared; in hours strictly between, only the
        // hours are. For a window of 8:30 to 17:15, 8:45 passes the start test, 17:20 fails, and
        // 12:05 passes the middle test.
        if (startTimeHoure == systemClockHoure || systemClockHoure == endTimeHoure) {
            if (startTimeHoure != endTimeHoure) {
                if (startTimeHoure == systemClockHoure && startTimeMinute <= systemClockMinute) {
                    return true;
                }
                if (endTimeHoure == systemClockHoure && systemClockMinute <= endTimeMinute) {
                    return true;
                }
            } else if (startTimeMinute <= systemClockMinute && systemClockMinute <= endTimeMinute) {
                return true;
            }
        } else if (startTimeHoure < systemClockHoure && systemClockHoure < endTimeHoure) {
            return true;
        }
        return false;
    }
}
