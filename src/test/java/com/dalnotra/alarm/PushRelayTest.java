/*
 * Relays a Firebase message received by MyFirebaseMessagingService to a LocalBroadcastManager
 * receiver on the MessageReceiver action, and checks that only the message carrying a notification
 * is relayed. The gcm.n keys make the first RemoteMessage a notification, while the second carries
 * only data.
 */
package com.dalnotra.alarm;

import static com.dalnotra.alarm.AppTest.idle;
import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job e of issue 4: a push notification is relayed inside the app, a data-only message is not. */
@RunWith(RobolectricTestRunner.class)
public class PushRelayTest {

    @Test
    public void notificationIsRelayedAndDataOnlyDropped() {
        // The receiver only collects intents, so the count and extras can be checked afterwards.
        final List<Intent> relayed = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("MessageReceiver"));
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "پیام جدید");
        push.putString("gcm.n.body", "به دفتر مراجعه کنید");
        push.putString("gcm.n.click_action", "com.dalnotra.alarm.TEXT_MESSAGE");
        service.onMessageReceived(new RemoteMessage(push));
        Bundle data = new Bundle();
        data.putString("MessageText", "فقط داده");
        service.onMessageReceived(new RemoteMessage(data));
        // LocalBroadcastManager delivers on the main looper, so idle must run before the list is
        // read.
        idle();

        // There is exactly one relay: the notification's body, title and click action become the
        // extras MessageText, MessageTitle and Action.
        assertEquals(1, relayed.size());
        assertEquals("به دفتر مراجعه کنید", relayed.get(0).getStringExtra("MessageText"));
        assertEquals("پیام جدید", relayed.get(0).getStringExtra("MessageTitle"));
        assertEquals("com.dalnotra.alarm.TEXT_MESSAGE", relayed.get(0).getStringExtra("Action"));
    }
}
