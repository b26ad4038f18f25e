/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions of the Google Maps Android API.
 * Written from this app's callers: a marker's position and title, given to GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
