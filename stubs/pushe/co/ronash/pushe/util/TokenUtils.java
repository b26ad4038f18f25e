package co.ronash.pushe.util;

import android.content.Context;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the device's push token, kept in the library's preferences.
 */
public class TokenUtils {
    public static String getToken(Context context) throws TokenException {
        String token = context.getSharedPreferences("co.ronash.pushe", Context.MODE_PRIVATE)
                .getString("token", null);
        if (token == null) {
            throw new TokenException("no token");
        }
        return token;
    }
}
