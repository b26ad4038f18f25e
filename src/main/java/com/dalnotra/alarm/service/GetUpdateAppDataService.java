/*
 * Downloads the URL from the GET_UPDATE_APP_DATA_URL_ADDRESS extra with HttpHelper.downloadUrl on
 * an IntentService worker thread, then broadcasts the body and a success flag locally under
 * GET_UPDATE_APP_DATA_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class GetUpdateAppDataService extends IntentService {

    public static final String GET_UPDATE_APP_DATA_URL_ADDRESS = "GetUpdateAppUrlAddress";
    public static final String GET_UPDATE_APP_DATA_RESPONSE = "GetUpdateAppDataResponse";
    public static final String GET_UPDATE_APP_DATA_RESPONSE_STATUS = "GetUpdateAppDataResponseStatus";
    public static final String GET_UPDATE_APP_DATA_RECEIVER = "GetUpdateAppDataReceiver";

    public GetUpdateAppDataService() {
        super("GetUpdateAppDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(GET_UPDATE_APP_DATA_URL_ADDRESS);
        String response = "";
        boolean status = true;
        try {
            response = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception ex) {
            status = false;
            // On failure the response carries the exception message, which getMessage may return
            // as null, so receivers can see a null string.
            response = ex.getMessage();
        }
        Intent mIntent = new Intent(GET_UPDATE_APP_DATA_RECEIVER);
        mIntent.putExtra(GET_UPDATE_APP_DATA_RESPONSE, response);
        mIntent.putExtra(GET_UPDATE_APP_DATA_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
