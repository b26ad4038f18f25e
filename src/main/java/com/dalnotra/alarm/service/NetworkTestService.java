/*
 * Runs HttpHelper.canHit on a worker thread and broadcasts the boolean result locally under the
 * "NetworkResult" action and the "Status" extra.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class NetworkTestService extends IntentService {
    public NetworkTestService() {
        super("NetworkTestService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Starts as false, so an exception from canHit is still broadcast, reported as no
        // connectivity.
        boolean status = false;
        try {
            status = HttpHelper.canHit();
        } catch (Exception ex) {

        }
        Intent mIntent = new Intent("NetworkResult");
        mIntent.putExtra("Status", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);

    }
}
