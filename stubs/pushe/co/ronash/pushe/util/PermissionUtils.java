package co.ronash.pushe.util;

import android.content.Context;
import android.content.pm.PackageManager;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: Android's permission check.
 */
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
