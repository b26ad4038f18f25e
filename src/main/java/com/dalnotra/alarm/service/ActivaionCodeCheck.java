/*
 * Runs one HTTP call on an IntentService worker thread and reports the outcome to listeners in the
 * same process. The URL and an opaque data string arrive as extras; HttpHelper.search is called
 * with the URL, and a local broadcast with action CHECK_IMEI_RECEIVER carries the response text, a
 * success flag and the unchanged data string.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class ActivaionCodeCheck extends IntentService {
    public static final String CHECK_IMEI_URL_ADDRESS = "UrlAddress";
    public static final String CHECK_IMEI_RESPONSE = "CheckIMEIResponse";
    public static final String CHECK_IMEI_RESPONSE_STATUS = "CheckIMEIResponseStatus";
    public static final String CHECK_IMEI_RECEIVER = "CheckIMEIReceiver";
    public static final String CHECK_IMEI_DATA = "CheckIMEIData";


    public ActivaionCodeCheck() {
        super("IMEICheck");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String urlAddress = intent.getStringExtra(CHECK_IMEI_URL_ADDRESS);
        String mData = intent.getStringExtra(CHECK_IMEI_DATA);

        String response = "";
        boolean status = true;

        try {
            response = HttpHelper.search(urlAddress);
        } catch (Exception ex) {
            // On failure the flag turns false and the exception's toString becomes the response.
            status = false;
            response = ex.toString();
        }

        Intent mIntent = new Intent(CHECK_IMEI_RECEIVER);
        mIntent.putExtra(CHECK_IMEI_RESPONSE, response);
        mIntent.putExtra(CHECK_IMEI_RESPONSE_STATUS, status);
        // Echoing the caller's data lets a receiver tie this reply to its request.
        mIntent.putExtra(CHECK_IMEI_DATA, mData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
