/*
 * Relays incoming Firebase Cloud Messaging notifications to in-app listeners as a local broadcast
 * on the "MessageReceiver" action.
 */
package com.dalnotra.alarm.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnotra.alarm.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Forward the notification payload to local listeners
        if (remoteMessage.getNotification() != null) {
            Intent mIntent = new Intent("MessageReceiver");

            // Body, click action and title are copied as they are, and any of them is null when
            // the sender left it out.
            mIntent.putExtra("MessageText", remoteMessage.getNotification().getBody());
            mIntent.putExtra("Action", remoteMessage.getNotification().getClickAction());
            mIntent.putExtra("MessageTitle", remoteMessage.getNotification().getTitle());
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(mIntent);
        }
    }
}
