/*
 * Downloads the URL from the GET_POINT_URL_ADDRESS extra with HttpHelper.downloadUrl on an
 * IntentService worker thread, then broadcasts the body and a success flag locally under
 * GET_POINT_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class GetPointService extends IntentService {
    public static final String GET_POINT_URL_ADDRESS = "GetPointUrlAddress";
    public static final String GET_POINT_RESPONSE = "GetPointResponse";
    public static final String GET_POINT_RESPONSE_STATUS = "GetPointResponseStatus";
    public static final String GET_POINT_RECEIVER = "GetPointReceiver";

    public GetPointService() {
        super("GetPointService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(GET_POINT_URL_ADDRESS);
        String response = "";
        boolean status = true;
        try {
            response = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception ex) {
            // The response stays the empty string on failure, so the flag is the only failure
            // signal.
            status = false;
        }
        Intent mIntent = new Intent(GET_POINT_RECEIVER);
        mIntent.putExtra(GET_POINT_RESPONSE, response);
        mIntent.putExtra(GET_POINT_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
