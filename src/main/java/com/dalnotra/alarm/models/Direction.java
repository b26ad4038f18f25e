package com.dalnotra.alarm.models;

/**
 * The part of a directions answer that MapsActivity reads with Gson: its status ("OK" when a
 * route was found).
 */
public class Direction {
    private String status;

    public String getStatus() {
        return status;
    }
}
