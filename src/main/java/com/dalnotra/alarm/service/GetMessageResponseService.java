/*
 * Downloads the URL from the GET_MESSAGE_RESPONSE_URL extra through HttpHelper.downloadUrl on an
 * IntentService worker thread, then sends the body and a success flag in a local broadcast with
 * action GET_MESSAGE_RESPONSE_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class GetMessageResponseService extends IntentService {
    public static final String GET_MESSAGE_RESPONSE_URL = "GetMEssageREsponseUrlAddress";
    public static final String GET_MESSAGE_RESPONSE_STATUS = "GetMessageResponseStatus";
    public static final String GET_MESSAGE_RESPONSE_RECEIVER = "GetMessageResponseReceiver";
    public static final String GET_MESSAGE_RESPONSE_RESPONSE = "GetMessageResponse";

    public GetMessageResponseService() {
        super("GetMessageResponseService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String urlAddress = intent.getStringExtra(GET_MESSAGE_RESPONSE_URL);
        String response = "";
        boolean status = true;
        try {
            response = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception ex) {
            // Any exception sets the flag false and leaves the response as the empty string, so
            // receivers must check the flag rather than the text to detect failure.
            status = false;
        }
        Intent myIntent = new Intent(GET_MESSAGE_RESPONSE_RECEIVER);
        myIntent.putExtra(GET_MESSAGE_RESPONSE_RESPONSE, response);
        myIntent.putExtra(GET_MESSAGE_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(myIntent);
    }

}
