/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API.
 * Written from this app's callers: an opaque camera change made by CameraUpdateFactory and
 * applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this change, given the current camera, the map's free area in px (0 when
     * the map view has not been laid out) and the screen density.
     */
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
}
