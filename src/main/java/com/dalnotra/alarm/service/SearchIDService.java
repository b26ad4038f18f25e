/*
 * Runs HttpHelper.search against the URL from the intent and broadcasts the response locally with
 * the caller's search ID echoed back, so receivers can match each reply to its request.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class SearchIDService extends IntentService {

    public static final String SEARCH_ID_URL_ADDRESS = "UrlAddress";
    public static final String SEARCH_ID = "SearchID";
    public static final String SEARCH_ID_RESPONSE = "SearchIDResponse";
    public static final String SEARCH_ID_RESPONSE_STATUS = "SearchIDResponseStatus";
    public static final String SEARCH_ID_RECEIVER = "SearchIDReceiver";

    public SearchIDService() {
        super("SearchIDService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(SEARCH_ID_URL_ADDRESS);
        // The search ID plays no part in the request and is only copied into the result broadcast.
        String searchID = intent.getStringExtra(SEARCH_ID);
        boolean status = true;
        String responseData = "";
        try {
            responseData = HttpHelper.search(urlAddress);
        } catch (Exception ex) {
            // On failure the exception's toString text replaces the body and status becomes false,
            // so receivers must check the flag before parsing the response.
            responseData = ex.toString();
            status = false;
        }

        Intent mIntent = new Intent(SEARCH_ID_RECEIVER);
        mIntent.putExtra(SEARCH_ID_RESPONSE, responseData);
        mIntent.putExtra(SEARCH_ID, searchID);
        mIntent.putExtra(SEARCH_ID_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
