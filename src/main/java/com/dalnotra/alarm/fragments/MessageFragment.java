package com.dalnotra.alarm.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.utils.CalendarTool;

/**
 * Besides the empty constructor there is one that takes arguments, so the lint check for that is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment {

    /**
     * Supplied by the constructor, kept in the arguments for a recreated fragment, and read in
     * onCreateView.
     */
    private Message message;
    private TextView mTSender, mTSendDate, mTText,mTSenderText,mTSendDateText;
    private Context context;
    private Typeface myFont;

    /**
     * Used when the system recreates the fragment; onCreateView then takes the message from the
     * arguments and the context from the activity.
     */
    public MessageFragment() {
    }

    @SuppressLint("ValidFragment")
    public MessageFragment(Message message, Context context) {
        this.message = message;
        this.context = context;
        Bundle args = new Bundle();
        args.putParcelable("message", message);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        if (message == null) {
            message = getArguments().getParcelable("message");
            context = getActivity();
        }
        mTSender = (TextView) view.findViewById(R.id.tSender);
        mTSendDate = (TextView) view.findViewById(R.id.tSendDate);
        mTText = (TextView) view.findViewById(R.id.tText);
        mTSenderText=(TextView)view.findViewById(R.id.tSenderText);
        mTSendDateText=(TextView)view.findViewById(R.id.tSendDateText);


        CalendarTool calendarTool = new CalendarTool();
        // The leading space separates the value from its label text shown next to it.
        mTSender.setText(" " + message.getSender());
        // The send date is shown in the Iranian calendar through CalendarTool.
        mTSendDate.setText(" " + calendarTool.getIranianDate(message.getSendDate()));
        mTText.setText(message.getMessageText());

        // Uses the context passed to the constructor rather than the host activity, so that
        // context must still be valid when the view is created.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        mTSendDate.setTypeface(myFont);
        mTSender.setTypeface(myFont);
        mTText.setTypeface(myFont);
        mTSendDateText.setTypeface(myFont);
        mTSenderText.setTypeface(myFont);


        return view;
    }
}
