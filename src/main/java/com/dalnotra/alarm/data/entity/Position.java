/*
 * Immutable row of the last_position table with no setters. To change a stored fix, code builds a
 * new Position with the same id and writes that, as TrackingServiceImpl.updatePositionSendStatus
 * does for the send flag. The constants name the table and its columns for the DAO.
 */
package com.dalnotra.alarm.data.entity;

/**
 * A stored location fix: date in milliseconds since the epoch, send 0 until the server has it,
 * gpsOff 1 when the GPS provider was off as the fix was taken.
 */
public class Position extends BaseEntity<Long> {
    public static final String TABLE_NAME = "last_position";
    public static final String COL_ID = "id";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_SPEED = "speed";
    public static final String COL_DATE = "date";
    public static final String COL_SEND = "send";
    public static final String COL_GPS_OFF = "gps_off";

    /**
     * A primitive, so getPrimaryKey never returns null; TrackingAlarmReceiver builds new fixes
     * with id 0 before they are inserted.
     */
    private long id;
    private double latitude;
    private double longitude;
    /**
     * Filled from Location.getSpeed, which is in metres per second.
     */
    private float speed;
    private long date;
    /**
     * 0 means not yet sent; updatePositionSendStatus writes the new value.
     */
    private int send;
    private int gpsOff;

    public Position(long id, double latitude, double longitude, float speed, long date, int send, int gpsOff) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.date = date;
        this.send = send;
        this.gpsOff = gpsOff;
    }

    @Override
    public Long getPrimaryKey() {
        // The long id is autoboxed to Long here.
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public long getDate() {
        return date;
    }

    public int getSend() {
        return send;
    }

    public int getGpsOff() {
        return gpsOff;
    }
}
