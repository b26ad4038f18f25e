package co.ronash.pushe.internal.log;

import android.util.Log;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the library's log, here to logcat.
 */
public class Logger {
    private static final String TAG = "PushLibrary";

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, LogData data) {
        Log.e(TAG, message + " [" + data.key + ": " + data.value + "]");
    }
}
