/*
 * Stand-in for com.google.android.gms.maps.model.LatLng of the Google Maps Android API.
 * Written from this app's callers: a position in degrees, latitude clamped to [-90, 90] and
 * longitude wrapped into [-180, 180).
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        if (-180 <= longitude && longitude < 180) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180) % 360 + 360) % 360 - 180;
        }
    }
}
