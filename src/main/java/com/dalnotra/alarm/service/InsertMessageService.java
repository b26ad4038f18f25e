/*
 * Sends one Message object to a URL through a new HttpHelper's insert method on an IntentService
 * worker thread, then broadcasts the reply text and a success flag locally under
 * Insert_MESSAGE_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.utils.HttpHelper;

public class InsertMessageService extends IntentService {
    public static final String Insert_MESSAGE_URL_ADDRESS = "UrlAddress";
    public static final String Insert_MESSAGE_RESPONSE = "InsertMessageResponse";
    public static final String Insert_MESSAGE_RESPONSE_STATUS = "InsertMessageResponseStatus";
    public static final String Insert_MESSAGE_RECEIVER = "InsertMessageReceiver";
    public static final String Insert_MESSAGE_DATA = "InsertMessageData";

    public InsertMessageService() {
        super("InsertMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(Insert_MESSAGE_URL_ADDRESS);
        // getParcelableExtra returns null when the extra is missing, and that null is passed to
        // insert as is.
        Message mData = intent.getParcelableExtra(Insert_MESSAGE_DATA);

        String response = "";
        boolean status = true;

        try {
            HttpHelper httpHelper = new HttpHelper();
            response = httpHelper.insert(urlAddress, mData);
        } catch (Exception ex) {
            // Failure sets the flag false and puts the exception's toString in the response, so
            // the text explains the error.
            status = false;
            response = ex.toString();
        }

        Intent mIntent = new Intent(Insert_MESSAGE_RECEIVER);
        mIntent.putExtra(Insert_MESSAGE_RESPONSE, response);
        mIntent.putExtra(Insert_MESSAGE_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

}
