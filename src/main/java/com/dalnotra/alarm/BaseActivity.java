package com.dalnotra.alarm;

import android.support.v7.app.AppCompatActivity;

import com.dalnotra.alarm.service.TrackingService;

/**
 * Base of the screens that work on the tracker's stored settings through a TrackingService.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract TrackingService getTrackerService();
}
