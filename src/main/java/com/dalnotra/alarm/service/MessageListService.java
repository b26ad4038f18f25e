/*
 * Downloads the body at the URL given in the intent on a worker thread, then broadcasts it locally
 * with a success flag on the MESSAGE_LIST_RECEIVER action.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class MessageListService extends IntentService {

    /**
     * The same "UrlAddress" string serves as the URL key in several other services here.
     */
    public static final String MESSAGE_LIST_URL_ADDRESS = "UrlAddress";

    public static final String MESSAGE_LIST_RESPONSE = "CustomerListResponse";
    public static final String MESSAGE_LIST_RESPONSE_STATUS = "CustomerListResponseStatus";
    public static final String MESSAGE_LIST_RECEIVER = "GetCustomerListReceiver";


    public MessageListService() {
        super("MessageListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(MESSAGE_LIST_URL_ADDRESS);

        String responseData = "";
        boolean status = true;
        try {
            responseData = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception e) {
            // On failure the body stays empty and no exception text is sent, so receivers must
            // check the status flag to tell an error from an empty reply.
            status = false;
        }

        Intent mIntent = new Intent(MESSAGE_LIST_RECEIVER);
        mIntent.putExtra(MESSAGE_LIST_RESPONSE, responseData);
        mIntent.putExtra(MESSAGE_LIST_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
