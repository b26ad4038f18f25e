/*
 * Plain holder for three independent on/off flags with getters and setters; each flag starts false
 * and nothing here ties one flag to another.
 */
package com.dalnotra.alarm.models;

public class DeviceStatus {
    private boolean gpsStatus;
    private boolean netStatus;
    private boolean serviceStatus;

    public boolean isGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(boolean gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public boolean isNetStatus() {
        return netStatus;
    }

    public void setNetStatus(boolean netStatus) {
        this.netStatus = netStatus;
    }

    public boolean isServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
}
