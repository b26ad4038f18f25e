/*
 * Shows a dialog with the device identifier and a field for an activation code, then passes the
 * typed code to the StartSearchActivationCode caller and closes. The caller and context come only
 * from the two-argument constructor. onCreateView reads context for the font and the identifier,
 * and the OK handler calls caller. The fragment does no validation of its own, so whatever text is
 * in the field, empty or not, is handed on.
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
import com.dalnotra.alarm.utils.AndroidSystemUtils;

public class ActivationCodeDialogFragment extends DialogFragment {
    private Button mBtnOk;
    private TextView mTActivationCode;
    private TextView mTDeviceID;
    private TextView mTError;
    private TextView mTDeviceIDText;
    private TextView tEnterActivationCode;
    private EditText mTxtActivationCode;
    private Typeface myFont;

    public Context context;
    /**
     * Receives the entered code when OK is pressed; only the two-argument constructor sets it.
     */
    private StartSearchActivationCode caller;

    public ActivationCodeDialogFragment() {
    }

    public ActivationCodeDialogFragment(StartSearchActivationCode caller, Context context) {
        this.context = context;
        this.caller = caller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activation_code_check, container, false);

        // The typeface is loaded from the app's assets each time the view is built and is then
        // applied to every text widget found below.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");


        mBtnOk = (Button) v.findViewById(R.id.btnOk);
        mTxtActivationCode = (EditText) v.findViewById(R.id.txtActivationCode);
        mTActivationCode = (TextView) v.findViewById(R.id.tActivationCode);
        tEnterActivationCode = (TextView) v.findViewById(R.id.tEnterActivationCode);
        mTDeviceIDText = (TextView) v.findViewById(R.id.tDeviceIDText);
        mTDeviceID = (TextView) v.findViewById(R.id.tDeviceID);
        mTError = (TextView) v.findViewById(R.id.tAlarm);

        mTDeviceIDText.setTypeface(myFont);
        mTDeviceID.setTypeface(myFont);
        mTxtActivationCode.setTypeface(myFont);
        mTActivationCode.setTypeface(myFont);
        tEnterActivationCode.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mTError.setTypeface(myFont);

        // The shown identifier comes from AndroidSystemUtils.getDeviceId, the same helper
        // WelcomeActivity uses when it builds the check request, so the user sees the value that
        // is sent.
        mTDeviceID.setText(AndroidSystemUtils.getDeviceId(context));

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code goes out exactly as typed, before dismiss, and checking it is left
                // entirely to the caller.
                caller.StartActivationCodeCheckService(mTxtActivationCode.getText().toString());
                dismiss();
            }
        });


        return v;
    }

    /**
     * Implemented by the hosting screen, which starts the activation check with the entered code.
     */
    public interface StartSearchActivationCode {
        public void StartActivationCodeCheckService(String activationCode);
    }

}
