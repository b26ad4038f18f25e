/*
 * Collects a free-text message and, when the send button is pressed, passes it to a SendMessage
 * caller's startInsertMessageService; cancel closes the dialog. The caller, context and font come
 * from the two-argument constructor. When the dialog is recreated through the empty constructor,
 * onCreateView takes them from the hosting activity instead.
 */
package com.dalnotra.alarm.DialogFragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.R;

public class SendMessageDialogFragment extends DialogFragment {
    private Context context;
    private Typeface myFont;

    private Button mBtnCancel,mBtnSendMessage;
    private TextView mTHeader;
    private EditText mTxtMessage;

    private SendMessage caller;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity and loads the font.
     */
    public SendMessageDialogFragment() {
    }

    public SendMessageDialogFragment(SendMessage callerActivity,Context mContext) {

        this.context=mContext;
        this.caller = callerActivity;
        // Unlike the other setup, the font is loaded here in the constructor, so mContext must be
        // non-null when the dialog is created.
        this.myFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/Yekan.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_send_message_dialog, container, false);
        // The font is loaded in this branch only because the constructor path has already set it.
        if (context == null) {
            context = getActivity();
            caller = (SendMessage) getActivity();
            myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        }
        mTHeader = (TextView) view.findViewById(R.id.tHeader);
        mTxtMessage = (EditText) view.findViewById(R.id.txtMessage);
        mBtnSendMessage = (Button) view.findViewById(R.id.btnSendMessage);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);

        mTHeader.setTypeface(myFont);
        mTxtMessage.setTypeface(myFont);
        mBtnSendMessage.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessageDialogFragment.this.dismiss();
            }
        });

        mBtnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The text is passed as typed, with no emptiness check, so an empty field reaches
               // the caller as an empty string. Sending does not dismiss the dialog here.
               caller.startInsertMessageService(mTxtMessage.getText().toString());
            }
        });

        return view;
    }



    public interface SendMessage {

        public void startInsertMessageService(String message);
    }
}
