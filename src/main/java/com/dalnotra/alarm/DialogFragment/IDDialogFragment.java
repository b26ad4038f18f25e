/*
 * Collects an ID from the user, requires only that it is non-empty, and hands it to a SearchID
 * caller, then closes. When the system recreates the fragment through the no-argument constructor,
 * onCreateView takes both context and caller from the hosting activity, so that activity must
 * implement SearchID. Outside the welcome screen the field starts with the ID saved in UserSetting
 * unless that value is "0". Every dismissal is forwarded to the activity when it listens for
 * dialog dismissals.
 */
package com.dalnotra.alarm.DialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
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

public class IDDialogFragment extends DialogFragment {
    private Button mBtnOk;
    private Button mBtnCancel;
    private TextView mTID;
    private TextView mTEnterID;
    private TextView mTError;
    private EditText mTxtID;
    private Context context;
    /**
     * Gets the accepted ID; set by the two-argument constructor or, after recreation, by the cast
     * in onCreateView.
     */
    private SearchID caller;
    private Typeface myFont;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public IDDialogFragment() {
    }

    public IDDialogFragment(SearchID caller, Context context) {
        this.context = context;
        this.caller = caller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set up the input
        View view = inflater.inflate(R.layout.fragment_id_dialog, container, false);
        // A null context marks the no-argument path; the cast throws ClassCastException if the
        // activity does not implement SearchID.
        if (context == null) {
            context = getActivity();
            caller = (SearchID) getActivity();
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        UserSetting userSetting = new UserSetting(context);

        mTxtID = (EditText) view.findViewById(R.id.txtID);
        // getLocalClassName is relative to the package, so this matches only
        // com.dalnotra.alarm.WelcomeActivity.
        if (!getActivity().getLocalClassName().equals("WelcomeActivity"))//Prefill outside the welcome screen
            if (!userSetting.getId().equals("0"))//Saved ID
                mTxtID.setText(userSetting.getId());

        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
        mTError = (TextView) view.findViewById(R.id.tError);
        // Kept hidden until an OK press finds the field empty.
        mTError.setVisibility(View.INVISIBLE);
        mTID = (TextView) view.findViewById(R.id.tID);
        mTEnterID = (TextView) view.findViewById(R.id.tEnterID);

        //Set Font Style
        mTID.setTypeface(myFont);
        mTEnterID.setTypeface(myFont);
        mTxtID.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mTError.setTypeface(myFont);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden again at the start of each press, so an error from an earlier empty
                // attempt does not linger while the field is rechecked.
                mTError.setVisibility(View.INVISIBLE);

                // Only non-empty text reaches the caller; on failure the dialog stays open with
                // the error shown.
                if (checkData()) {
                    caller.startSearchIDService(mTxtID.getText().toString());
                    dismiss();
                } else {
                    mTError.setVisibility(View.VISIBLE);
                    mTError.setText("\u0644\u0637\u0641\u0627 \u0634\u0646\u0627\u0633\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                }
            }
        });


        return view;
    }

    /**
     * Checks length only and does not trim: "" gives false, while a single space gives true and is
     * passed on.
     */
    public Boolean checkData() {
        if (mTxtID.getText().toString().length() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();


        // Lets the activity react to the dialog closing, whether through OK, Cancel or any other
        // dismissal.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    public interface SearchID {
        public void startSearchIDService(String id);

    }
}
