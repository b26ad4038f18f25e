/*
 * Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps Android API.
 * Written from this app's callers: the flags for the zoom controls, the my-location button and
 * the map toolbar. The zoom controls and the my-location button (the map view's children with ids
 * 1 and 2) show or hide with them.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        map.updateControls();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.updateControls();
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    boolean zoomControlsShown() {
        return zoomControlsEnabled;
    }

    boolean myLocationButtonShown() {
        return myLocationButtonEnabled;
    }
}
