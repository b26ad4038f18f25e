/*
 * Lets the user enter the server phone number and stores it in UserSetting when it has at least 11
 * characters; shorter input shows an error and keeps the dialog open. Outside the welcome screen
 * the field starts with the number already saved. Only a context is needed, and when the system
 * recreates the fragment it is taken from the activity.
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
import com.dalnotra.alarm.utils.UserSetting;

public class PhonNumberDialogFragment extends DialogFragment {
    private Button mBtnOk;
    private Button mBtnCancel;
    private TextView mTServerPhonNumber;
    private TextView mTError;
    private TextView mTEnterServerPhonNumber;
    private EditText mTxtServerPhonNumber;

    /**
     * Serves both the typeface asset lookup and the UserSetting instance.
     */
    private Context context;
    private Typeface myFont;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context from the
     * activity.
     */
    public PhonNumberDialogFragment(){
    }

        public PhonNumberDialogFragment(Context context){
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set up the input
        View view = inflater.inflate(R.layout.fragment_phon_number_dialog, container, false);
        if (context == null)
            context = getActivity();

        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        // Declared final so the OK listener can capture it; the same instance supplies the prefill
        // and receives the new number.
        final UserSetting userSetting=new UserSetting(context);

        mTxtServerPhonNumber = (EditText) view.findViewById(R.id.txtServerPhonNumber);
        // On the welcome screen the field starts empty.
        if(!getActivity().getLocalClassName().equals("WelcomeActivity"))//Prefill outside the welcome screen
                mTxtServerPhonNumber.setText(userSetting.getServerPhonNumber());

    mBtnOk=(Button) view.findViewById(R.id.btnOk);
    mBtnCancel=(Button) view.findViewById(R.id.btnCancel);
    mTError=(TextView) view.findViewById(R.id.tError);
    // Hidden until an entry is too short.
    mTError.setVisibility(View.INVISIBLE);
    mTServerPhonNumber=(TextView) view.findViewById(R.id.tServerPhonNumber);
    mTEnterServerPhonNumber=(TextView) view.findViewById(R.id.tEnterServerPhonNumber);

    //Set Font Style
        mTServerPhonNumber.setTypeface(myFont);
        mTEnterServerPhonNumber.setTypeface(myFont);
        mTxtServerPhonNumber.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mTError.setTypeface(myFont);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Counts characters only and does not check for digits: an 11-character entry is
            // saved, while a 10-character one shows the error.
            if(11<=mTxtServerPhonNumber.getText().toString().length()){
                // Saving here is the only result; other code picks the number up from UserSetting,
                // since there is no callback.
                userSetting.setServerPhonNumber(mTxtServerPhonNumber.getText().toString());
                dismiss();
            }else {
                mTError.setVisibility(View.VISIBLE);
            }

            // The message text is set on every press, but it is visible only after a short entry
            // made the label visible.
            mTError.setText("\u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc \u0628\u0627\u0634\u062f.");
        }
    });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel closes without touching the saved number.
            dismiss();
        }
    });
        return view;
    }

}
