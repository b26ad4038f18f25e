/*
 * Turns each position the tracking service reports as not yet sent into a VehicleUnitRecord marked
 * with the saved user id. The coordinates become strings, the speed is rounded and the date is
 * formatted as local time. The position's primary key is carried along as dbID.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;

import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.models.VehicleUnitRecord;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;

import java.util.ArrayList;
import java.util.Date;

/**
 * The stored positions not yet sent, as the records the server takes for this user.
 */
public class SavedPositionsRecord {
    /**
     * Produces local time with a literal T between the date and the time, and with no zone or
     * milliseconds.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private Context context;

    public SavedPositionsRecord(Context context) {
        this.context = context;
    }

    public ArrayList<VehicleUnitRecord> getAllPositionRecord() {
        TrackingService trackingService = new TrackingServiceImpl(context);
        String userId = new UserSetting(context).getId();
        ArrayList<VehicleUnitRecord> records = new ArrayList<VehicleUnitRecord>();
        for (Position position : trackingService.getAllNotSentPosition()) {
            VehicleUnitRecord record = new VehicleUnitRecord();
            record.setVehicleUnitPk(userId);
            record.setLatitude(String.valueOf(position.getLatitude()));
            record.setLongitude(String.valueOf(position.getLongitude()));
            // Rounds to the nearest whole number, with halves going up: 12.5 becomes 13 and -12.5
            // becomes -12.
            record.setSpeed(Math.round(position.getSpeed()));
            // The stored date is passed to new Date, which takes it as milliseconds since the
            // epoch.
            record.setDateTime(DateUtil.convertDate(new Date(position.getDate()), DATE_TIME_PATTERN, "EN"));
            record.setDbID(position.getPrimaryKey());
            records.add(record);
        }
        return records;
    }
}
