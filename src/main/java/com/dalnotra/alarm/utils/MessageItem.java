/*
 * Groups two text views, one for message text and one for send date.
 */
package com.dalnotra.alarm.utils;

import android.widget.TextView;

class MessageItem {

    TextView messageText;
    TextView sendDate;
}
