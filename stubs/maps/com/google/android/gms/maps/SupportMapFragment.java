/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps Android API (a
 * support-library Fragment holding a map drawn with Google Play services). Written from this
 * app's callers. Its view draws no map: a plain area holding, in one RelativeLayout, the zoom
 * controls (id 1) and the my-location button (id 2), which the activities reach by those ids and
 * move through their RelativeLayout.LayoutParams. getMapAsync hands the fragment's GoogleMap to
 * the callback on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks given to getMapAsync before the view exists wait in waiting. onCreateView builds the
 * two controls, makes the GoogleMap around them, sets the zoom buttons to change the zoom by one
 * level, then posts every waiting callback and empties the list. A callback given after that is
 * posted at once, and each posted callback gets the map held when it was posted.
 */
public class SupportMapFragment extends Fragment {
    private static final int ZOOM_CONTROLS_ID = 1;
    private static final int MY_LOCATION_BUTTON_ID = 2;

    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));

        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        root.addView(controls, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        int buttonSize = (int) (40 * inflater.getContext().getResources().getDisplayMetrics().density);

        ZoomControls zoomControls = new ZoomControls(inflater.getContext());
        zoomControls.setId(ZOOM_CONTROLS_ID);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.setMargins(margin, margin, margin, margin);
        controls.addView(zoomControls, zoomParams);

        View myLocationButton = new View(inflater.getContext());
        myLocationButton.setId(MY_LOCATION_BUTTON_ID);
        myLocationButton.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        locationParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        locationParams.setMargins(margin, margin, margin, margin);
        controls.addView(myLocationButton, locationParams);

        map = new GoogleMap(root, zoomControls, myLocationButton);
        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1);
            }
        });

        for (OnMapReadyCallback callback : waiting) {
            post(callback);
        }
        waiting.clear();
        return root;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
