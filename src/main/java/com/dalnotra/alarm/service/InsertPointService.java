/*
 * Sends one Point to a URL through a new HttpHelper's insert method on an IntentService worker
 * thread, then broadcasts the reply text and a success flag locally under INSERT_POINT_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.utils.HttpHelper;

public class InsertPointService extends IntentService {
    public static final String INSERT_POINT_URL_ADDRESS = "UrlAddress";
    public static final String INSERT_POINT_RESPONSE = "InsertPointResponse";
    public static final String INSERT_POINT_RESPONSE_STATUS = "InsertPointResponseStatus";
    public static final String INSERT_POINT_RECEIVER = "InsertPointReceiver";
    public static final String INSERT_POINT_DATA = "InsertPointData";

    public InsertPointService() {
        super("InsertPointService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(INSERT_POINT_URL_ADDRESS);
        // The Point is rebuilt through Point.CREATOR, so it depends on Point's write and read
        // order matching; a missing extra yields null.
        Point mData = intent.getParcelableExtra(INSERT_POINT_DATA);

        String response = "";
        boolean status = true;

        try {
            HttpHelper httpHelper = new HttpHelper();
            response = httpHelper.insert(urlAddress, mData);
        } catch (Exception ex) {
            // Failure sets the flag false and the exception's toString becomes the response text.
            status = false;
            response = ex.toString();
        }

        Intent mIntent = new Intent(INSERT_POINT_RECEIVER);
        mIntent.putExtra(INSERT_POINT_RESPONSE, response);
        mIntent.putExtra(INSERT_POINT_RESPONSE_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }
}
