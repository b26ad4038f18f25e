/*
 * Uploads locally saved vehicle position records to the server one at a time, and removes each
 * record from local storage once the server accepts it. onHandleIntent runs on the IntentService
 * worker thread, checks connectivity, loads every saved record and posts each through HttpHelper
 * to the address built by getInsertVehicleUnitRecordServiceUrl. Each outcome goes to
 * Logger.logToFile and is also broadcast locally through sendLog. Sending stops at the first
 * rejected or failed record, so that record and the ones after it stay stored for a later run.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.models.VehicleUnitRecord;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.AndroidSystemUtils;
import com.dalnotra.alarm.utils.HttpHelper;
import com.dalnotra.alarm.utils.Logger;
import com.dalnotra.alarm.utils.SavedPositionsRecord;
import com.dalnotra.alarm.utils.UserSetting;

import java.util.ArrayList;

public class InsertVehicleUnitRecord extends IntentService {
    public static final String INSERT_VEHICLE_UNIT_RECORD_URL_ADDRESS = "InsertVehicleUnitRecordUrlAddress";
    public static final String INSERT_VEHICLE_UNIT_RECORD_DATA = "InsertVehicleUnitRecordData";
    public static final String INSERT_VEHICLE_UNIT_ID = "InsertVehicleUnitID";
    public static final String INSERT_VEHICLE_UNIT_RECORD_RESPONSE = "InsertVehicleUnitRecordResponse";
    public static final String INSERT_VEHICLE_UNIT_RECORD_RESPONSE_STATUS = "InsertVehicleUnitRecordResponseStatus";
    public static final String INSERT_VEHICLE_UNIT_RECORD_RECEIVER = "InsertVehicleUnitRecordReceiver";
    private TrackingService trackingService;

    public InsertVehicleUnitRecord() {
        super("InsertVehicleUnitRecord");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The incoming intent's extras are never read. The tracking service is created again for
        // each handled intent and is used only to delete accepted records.
        trackingService = new TrackingServiceImpl(getBaseContext());
        // When the device is offline nothing is sent, logged or broadcast, and the stored records
        // wait for the next intent.
        if (AndroidSystemUtils.isDeviceOnline(this)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Defaults to false and is passed as the last argument of every logToFile call below.
            Boolean saveLog = sharedPref.getBoolean("SaveLogs", false);
            SavedPositionsRecord savedPositionsRecord = new SavedPositionsRecord(getBaseContext());
            ArrayList<VehicleUnitRecord> vehicleUnitRecords = savedPositionsRecord.getAllPositionRecord();

            // Send stored positions in order; stop at the first failure
            for (int i = 0; i < vehicleUnitRecords.size(); i++) {
                try {
                    HttpHelper httpHelper = new HttpHelper();
                    String responseData = httpHelper.insert(getInsertVehicleUnitRecordServiceUrl(), vehicleUnitRecords.get(i));
                    // Quotes are stripped before comparing, so both a JSON-quoted "True" and a
                    // bare True count as success; any other body, including lower-case true, is a
                    // rejection.
                    if (responseData.replace("\"", "").equals("True")) {
                        Logger.logToFile(getBaseContext(), "Radroid", "SuccessFully send position to server", saveLog);
                        sendLog("SuccessFully Send Position To Server");
                        // Deletion happens only after acceptance: with three records where the
                        // second is rejected, the first is deleted and the second and third remain
                        // stored.
                        trackingService.deletePosition(vehicleUnitRecords.get(i).getDbID());
                    } else {
                        Logger.logToFile(getBaseContext(), "Radroid", "can`t send position to server", saveLog);
                        sendLog("can`t send position to server");
                        break;
                    }
                } catch (Exception ex) {
                    // Any exception from the request or the deletion also ends the loop, so the
                    // current record is kept.
                    Logger.logToFile(getBaseContext(), "Radroid", ex.getMessage(), saveLog);
                    sendLog(ex.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Broadcasts on the local "LogFile" action with a "Log" extra. A message such as "x" becomes
     * the timestamp plus " : x", while a lone newline is sent unchanged with no timestamp.
     */
    public void sendLog(String log) {
        Intent mIntent = new Intent("LogFile");
        if (!"\n".equals(log)) {
            mIntent.putExtra("Log", Logger.getDateTimeStamp() + " : " + log);
        } else {
            mIntent.putExtra("Log", log);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(mIntent);
    }

    public String getInsertVehicleUnitRecordServiceUrl() {
        UserSetting userSetting = new UserSetting(getBaseContext());
        // The fixed path is appended directly to the stored server address, so an address that
        // ends in a slash yields a double slash.
        return userSetting.getServerAddress() + "/DalnotraAPI/api/vehicleunitrecord";
    }
}
