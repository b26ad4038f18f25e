/*
 * Runs HttpHelper.search against a URL from the intent and broadcasts the raw response and a
 * success flag locally on UNREAD_MESSAGE_NUMBER_RECEIVER. Any parsing into a count is left to the
 * receiver.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class UnReadMessageNumberService extends IntentService {

    public static final String UNREAD_MESSAGE_NUMBER_URL_ADDRESS = "UnReadMessageNumberUrlAddress";
    public static final String UNREAD_MESSAGE_NUMBER_RESPONSE = "UnReadMessageNumberResponse";
    public static final String UNREAD_MESSAGE_NUMBER_RESPONSE_STATUS = "UnReadMessageNumberResponseStatus";
    public static final String UNREAD_MESSAGE_NUMBER_RECEIVER = "UnReadMessageNumberReceiver";

    public UnReadMessageNumberService() {
        super("UnReadMessageServiceNumber");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // This URL key differs from the "UrlAddress" key several sibling services share, so
        // callers must use this service's own constant.
        String urlAddress = intent.getStringExtra(UNREAD_MESSAGE_NUMBER_URL_ADDRESS);
        boolean status = true;
        String responseData = "";
        try {
            responseData = HttpHelper.search(urlAddress);
        }
        catch (Exception ex)
        {
            // On failure the body carries the exception's toString text and the flag is false, so
            // receivers must test the flag before treating the body as a count.
            responseData = ex.toString();
            status = false;
        }

        Intent mIntent = new Intent(UNREAD_MESSAGE_NUMBER_RECEIVER);
        mIntent.putExtra(UNREAD_MESSAGE_NUMBER_RESPONSE, responseData);
        mIntent.putExtra(UNREAD_MESSAGE_NUMBER_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);


    }
}
