/*
 * Shows an array of messages, one row each with the message text and its send date converted to
 * the Iranian calendar by CalendarTool. Rows use a view holder: when a row is inflated, its two
 * TextViews are found and given the font once. The holder is then stored as the row's tag and read
 * back when the list recycles the row.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.models.Message;

/**
 * One row per message of the user's list: its text and its send date in the Iranian calendar.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private Message[] messages;
    private Typeface myFont;

    public MessageAdapter(Context context, Message[] messages) {
        this.context = context;
        this.messages = messages;
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public Object getItem(int i) {
        return messages[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // On a recycled row, the holder comes from the row's tag, so neither findViewById nor
        // setTypeface is repeated. Only the text and the date are rebound below.
        MessageItem messageItem;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.message_row, viewGroup, false);
            messageItem = new MessageItem();
            messageItem.messageText = (TextView) view.findViewById(R.id.tMessageText);
            messageItem.sendDate = (TextView) view.findViewById(R.id.tSendDate);
            messageItem.messageText.setTypeface(myFont);
            messageItem.sendDate.setTypeface(myFont);
            view.setTag(messageItem);
        } else {
            messageItem = (MessageItem) view.getTag();
        }
        messageItem.messageText.setText(messages[i].getMessageText());
        // The adapter keeps no CalendarTool, so a new one is created for each row drawn.
        messageItem.sendDate.setText(new CalendarTool().getIranianDate(messages[i].getSendDate()));
        return view;
    }
}
