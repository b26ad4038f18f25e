/*
 * Runs HttpHelper.update for a URL from the intent, then broadcasts the result locally with the
 * caller's UPDATE_POINT_ITEM code echoed back, so receivers can tell which item each result
 * belongs to.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class UpdatePointDataService extends IntentService {

    public static final String UPDATE_POINT_DATA_URL_ADDRESS = "UpdatePointDataUrlAddress";
    public static final String UPDATE_POINT_DATA_RESPONSE = "UpdatePointDataCommentResponse";
    public static final String UPDATE_POINT_DATA_RESPONSE_STATUS = "UpdatePointDataResponseStatus";
    public static final String UPDATE_POINT_DATA_RECEIVER = "UpdatePointDataReceiver";
    public static final String UPDATE_POINT_ITEM = "UpdatePointItem";

    public UpdatePointDataService() {
        super("UpdatePointDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(UPDATE_POINT_DATA_URL_ADDRESS);
        // The code takes no part in the request and is only returned in the broadcast; it is null
        // when the caller omits it.
        String code = intent.getStringExtra(UPDATE_POINT_ITEM);
        boolean status = true;
        String responseData = "";
        try {
            responseData = HttpHelper.update(urlAddress);
        } catch (Exception ex) {
            // Unlike the sibling services this uses getMessage, so the failure text has no
            // exception class name and can be null for an exception without a message; receivers
            // should rely on the status flag.
            responseData = ex.getMessage();
            status = false;
        }

        Intent mIntent = new Intent(UPDATE_POINT_DATA_RECEIVER);
        mIntent.putExtra(UPDATE_POINT_DATA_RESPONSE, responseData);
        mIntent.putExtra(UPDATE_POINT_DATA_RESPONSE_STATUS, status);
        mIntent.putExtra(UPDATE_POINT_ITEM, code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
