/*
 * Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android API.
 * Written from this app's callers: a marker GoogleMap.addMarker placed, with its title and a way
 * to open its info window. The map that made it passes the action that opens the window.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final Runnable infoWindowOpener;

    public Marker(MarkerOptions options, Runnable infoWindowOpener) {
        this.position = options.position;
        this.title = options.title;
        this.infoWindowOpener = infoWindowOpener;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowOpener.run();
    }
}
