/*
 * Sends an update request through HttpHelper.update to the URL given in the intent, then
 * broadcasts the response text and a success flag locally on UPDATE_REGISTER_ID_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class UpdateDeviceRegIDService extends IntentService {

    /**
     * The same "UrlAddress" string serves as the URL key in several sibling services, so one
     * caller-side constant can fill any of them.
     */
    public static final String UPDATE_REGISTER_ID_URL_ADDRESS = "UrlAddress";
    public static final String UPDATE_REGISTER_ID_RESPONSE = "UpdateRegisterIDResponse";
    public static final String UPDATE_REGISTER_ID_STATUS = "UpdateRegisterIDResponseStatus";
    public static final String UPDATE_REGISTER_ID_RECEIVER = "UpdateRegisterIDReceiver";
    private int position;

    public UpdateDeviceRegIDService() {
        super("UpdateDeviceRegIDService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(UPDATE_REGISTER_ID_URL_ADDRESS);
        boolean status = true;
        String responseData = "";
        try {
            responseData = HttpHelper.update(urlAddress);
        } catch (Exception ex) {
            // The exception's toString text takes the place of the body and the flag turns false,
            // so a receiver can tell failure only from the status extra.
            responseData = ex.toString();
            status = false;
        }

        Intent mIntent = new Intent(UPDATE_REGISTER_ID_RECEIVER);
        mIntent.putExtra(UPDATE_REGISTER_ID_RESPONSE, responseData);
        mIntent.putExtra(UPDATE_REGISTER_ID_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
