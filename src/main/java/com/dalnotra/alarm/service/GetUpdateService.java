/*
 * Calls Call_Rest.Call_GetUpdate on an IntentService worker thread and broadcasts its string
 * result locally under GET_UPDATE_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.Call_Rest;

public class GetUpdateService extends IntentService {

    public static final String UPDARE_RESPONSE = "UpdateResponse";
    public static final String GET_UPDATE_RECEIVER = "GetUpdateReceiver";

    public GetUpdateService() {
        super("GetUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Call_Rest callRest = new Call_Rest();
        String response = "";
        try {
            response = callRest.Call_GetUpdate();
        } catch (Exception ex) {

        }

        Intent mIntent = new Intent(GET_UPDATE_RECEIVER);
        mIntent.putExtra(UPDARE_RESPONSE, response);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

}
