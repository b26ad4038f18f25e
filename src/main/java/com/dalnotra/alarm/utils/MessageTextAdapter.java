/*
 * Lists the replies to a message, each row a single TextView with the reply's text in the app
 * font. It keeps no view holder, so every getView looks up the TextView and sets the font again,
 * for new and recycled rows alike.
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
 * One row per reply to a message: the reply's text.
 */
public class MessageTextAdapter extends BaseAdapter {
    private Context context;
    private Message[] responses;
    private Typeface myFont;

    public MessageTextAdapter(Context context, Message[] responses) {
        this.context = context;
        this.responses = responses;
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    @Override
    public int getCount() {
        return responses.length;
    }

    @Override
    public Object getItem(int i) {
        return responses[i];
    }

    @Override
    public long getItemId(int i) {
        // The array index serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated only when the list has none to recycle. A recycled row is refilled
            // below, so its earlier text is overwritten.
            view = LayoutInflater.from(context).inflate(R.layout.message_text_row, viewGroup, false);
        }
        TextView mTResponse = (TextView) view.findViewById(R.id.tResponse);
        mTResponse.setTypeface(myFont);
        mTResponse.setText(responses[i].getMessageText());
        return view;
    }
}
