/*
 * Sends one text message through the default SmsManager. No sent or delivery intents are given, so
 * the caller gets no report of the result.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Sends a text message from the device's SIM.
 */
public class SmsClass {
    private Context context;

    public SmsClass(Context context) {
        this.context = context;
    }

    public void sendSMS(String phoneNumber, String message) {
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, message, null, null);
    }
}
