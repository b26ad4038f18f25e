package com.dalnotra.alarm.models;

/**
 * What the route's marker tells of one leg: where it starts and ends, how long it is and how long
 * it takes, as the directions answer words them.
 */
public class ToolTip {
    private String StartAddress;
    private String EndAddress;
    private String Distance;
    private String Time;

    public ToolTip(String startAddress, String endAddress, String distance, String time) {
        StartAddress = startAddress;
        EndAddress = endAddress;
        Distance = distance;
        Time = time;
    }

    public String getStartAddress() {
        return StartAddress;
    }

    public String getEndAddress() {
        return EndAddress;
    }

    public String getDistance() {
        return Distance;
    }

    public String getTime() {
        return Time;
    }
}
