/*
 * Fetches a URL with HttpHelper.downloadUrl on an IntentService worker thread and broadcasts the
 * body locally under GET_DIRECTION_RECEIVER, with a success flag plus the list ID and point mode
 * taken from the request. Echoing those two values lets one receiver tell apart the replies to
 * several queued requests.
 */
package com.dalnotra.alarm.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.utils.HttpHelper;

public class DirectionService extends IntentService {
    public static final String DIRECTION_URL_ADDRESS = "UrlAddress";
    public static final String DIRECTION_RESPONSE = "DirectionResponse";
    public static final String DIRECTION_RESPONSE_STATUS = "DirectionResponseStatus";
    public static final String GET_DIRECTION_RECEIVER = "GetDirectionReceiver";
    public static final String DIRECTION_LIST_ID = "DirectionListID";
    public static final String DIRECTION_POINT_MODE = "DirectionPointMode";
    /**
     * Overwritten by each intent; IntentService handles intents one at a time, so one request's
     * values do not mix with another's.
     */
    int listId;
    String pointMode;


    public DirectionService() {
        super("DirectionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlAddress = intent.getStringExtra(DIRECTION_URL_ADDRESS);

        // A missing list ID becomes 0 and a missing point mode null; both are passed back as
        // received.
        listId = intent.getIntExtra(DIRECTION_LIST_ID, 0);
        pointMode = intent.getStringExtra(DIRECTION_POINT_MODE);

        String directionResponse = "";
        boolean status = true;
        try {
            directionResponse = HttpHelper.downloadUrl(urlAddress);
        } catch (Exception ex) {
            // The exception detail is dropped: receivers get an empty body and a false flag.
            status = false;
        }
        Intent mIntent = new Intent(GET_DIRECTION_RECEIVER);
        mIntent.putExtra(DIRECTION_RESPONSE, directionResponse);
        mIntent.putExtra(DIRECTION_RESPONSE_STATUS, status);
        mIntent.putExtra(DIRECTION_LIST_ID, listId);
        mIntent.putExtra(DIRECTION_POINT_MODE, pointMode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);

    }
}
