/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps Android API
 * (a renderer that needs Google Play services). Written from this app's callers.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
