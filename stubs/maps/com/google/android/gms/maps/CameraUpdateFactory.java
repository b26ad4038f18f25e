/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps Android API.
 * Written from this app's callers: newLatLngZoom, newCameraPosition and newLatLngBounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    private static final float TILE_DP = 256f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return new CameraPosition.Builder().target(latLng).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                return cameraPosition;
            }
        };
    }

    /**
     * Centres the bounds (in Mercator projection) and picks the largest zoom at which they fit in
     * the map's free area less padding px on each side. Before the map view is laid out the zoom
     * is kept.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
                double ySouth = mercatorY(bounds.southwest.latitude);
                double yNorth = mercatorY(bounds.northeast.latitude);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360;
                }
                LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((ySouth + yNorth) / 2))),
                        bounds.southwest.longitude + lngSpan / 2);

                float zoom = current.zoom;
                float width = (widthPx - 2 * padding) / density;
                float height = (heightPx - 2 * padding) / density;
                // When the free area is not positive, this stub keeps the current zoom and still
                // recentres, unlike the Maps API, which throws IllegalStateException when this
                // update is applied before the map view is laid out.
                if (width > 0 && height > 0) {
                    double zoomX = lngSpan == 0 ? Double.MAX_VALUE : log2(width / TILE_DP / (lngSpan / 360));
                    double ySpan = yNorth - ySouth;
                    double zoomY = ySpan == 0 ? Double.MAX_VALUE : log2(height / TILE_DP / (ySpan / (2 * Math.PI)));
                    zoom = (float) Math.min(zoomX, zoomY);
                }
                return new CameraPosition.Builder().target(centre).zoom(zoom).build();
            }
        };
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + phi / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
