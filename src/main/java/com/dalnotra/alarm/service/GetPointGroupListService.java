/*
 * Downloads the URL from the GET_POINT_GROUP_LIST_URL_ADDRESS extra through HttpHelper.downloadUrl
 * on an IntentService worker thread, then broadcasts the body and a success flag locally under
 * GET_POINT_GROUP_LIST_RECEIVER.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class GetPointGroupListService extends IntentService {
    public static final String GET_POINT_GROUP_LIST_URL_ADDRESS = "UrlAddress";
    public static final String GET_POINT_GROUP_LIST_RESPONSE = "GetPointGroupListResponse";
    public static final String GET_POINT_GROUP_LIST_RESPONSE_STATUS = "GetPointGroupListResponseStatus";
    public static final String GET_POINT_GROUP_LIST_RECEIVER = "GetPointGroupListReceiver";

    public GetPointGroupListService() {
        super("GetPointGroupListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(GET_POINT_GROUP_LIST_URL_ADDRESS);


        String pointGroupListResponse = "";
        boolean status = true;
        try {
            pointGroupListResponse = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception ex) {
            // A failed download leaves the body as the empty string with the flag false; the
            // exception itself is not reported.
            status = false;
        }
        Intent mIntent = new Intent(GET_POINT_GROUP_LIST_RECEIVER);
        mIntent.putExtra(GET_POINT_GROUP_LIST_RESPONSE, pointGroupListResponse);
        mIntent.putExtra(GET_POINT_GROUP_LIST_RESPONSE_STATUS, status);
        // Only receivers registered with LocalBroadcastManager in this process get the reply.
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
    }

}
