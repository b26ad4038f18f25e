/*
 * Runs an HttpHelper.update call for the URL in the intent on the worker thread, then reports the
 * response text, a success flag and the caller's reader ID.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;

import com.dalnotra.alarm.android.receiver.UpdateReaderReceiver;
import com.dalnotra.alarm.utils.HttpHelper;

/**
 * Sends a reader update and delivers the result to UpdateReaderReceiver alone, through an
 * explicit broadcast to the receiver that the manifest declares.
 */
public class UpdateReaderService extends IntentService {
    public static final String UPDATE_READER_URL_ADDRESS = "UrlAddress";
    public static final String UPDATE_READER_ID = "UpdateReaderID";
    public static final String UPDATE_READER_RESPONSE = "UpdateReaderResponse";
    public static final String UPDATE_READER_RESPONSE_STATUS = "UpdateReaderResponseStatus";
    public static final String UPDATE_READER_RECEIVER = "UpdateReaderReceiver";

    public UpdateReaderService() {
        super("UpdateReaderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String urlAddress = intent.getStringExtra(UPDATE_READER_URL_ADDRESS);
        // Defaults to -1 when the caller supplies no ID, and that -1 is passed through to the
        // receiver unchanged.
        int id = intent.getIntExtra(UPDATE_READER_ID, -1);
        boolean status = true;
        String responseData = "";
        try {
            responseData = HttpHelper.update(urlAddress);
        } catch (Exception ex) {
            responseData = ex.toString();
            status = false;
        }

        Intent mIntent = new Intent(UPDATE_READER_RECEIVER);
        mIntent.putExtra(UPDATE_READER_RESPONSE, responseData);
        mIntent.putExtra(UPDATE_READER_RESPONSE_STATUS, status);
        mIntent.putExtra(UPDATE_READER_ID, id);

        // Setting the class makes the broadcast explicit, so delivery depends on the class and not
        // on the action string set above.
        mIntent.setClass(this, UpdateReaderReceiver.class);
        // This uses the global Context.sendBroadcast rather than LocalBroadcastManager, so a
        // receiver registered only with LocalBroadcastManager for this action would not get the
        // result.
        sendBroadcast(mIntent);
    }

}
