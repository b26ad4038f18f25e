/*
 * Listener for the local broadcast that UpdateReaderService sends. It reads the message id, the
 * server response and the status, then writes one info or one error log line.
 */
package com.dalnotra.alarm.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalnotra.alarm.service.UpdateReaderService;

/**
 * Logs the outcome of marking a message read, as UpdateReaderService broadcasts it.
 */
public class UpdateReaderReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateReaderReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id reads as -1 when the broadcast carries none, so the log line still prints.
        int id = intent.getIntExtra(UpdateReaderService.UPDATE_READER_ID, -1);
        String response = intent.getStringExtra(UpdateReaderService.UPDATE_READER_RESPONSE);
        // A missing status counts as failure and is logged as an error.
        if (intent.getBooleanExtra(UpdateReaderService.UPDATE_READER_RESPONSE_STATUS, false)) {
            Log.i(TAG, "Message " + id + " marked read: " + response);
        } else {
            Log.e(TAG, "Message " + id + " not marked read: " + response);
        }
    }
}
