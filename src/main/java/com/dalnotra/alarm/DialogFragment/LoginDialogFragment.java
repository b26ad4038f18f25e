/*
 * Asks for a password and asks the GoToActivity caller whether it is correct. On success the
 * caller navigates and the dialog closes; on failure an error is shown and the dialog stays open.
 * Both the check and the navigation live in the caller, so the fragment itself stores no password.
 * A recreated instance takes its context and caller from the hosting activity.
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

public class LoginDialogFragment extends DialogFragment {
    private Button mBtnOk;
    private TextView mTPassword;
    private TextView mTError;
    private TextView tEnterPassword;
    private EditText mTxtPassword;
    private Typeface myFont;

    public Context context;
    /**
     * OK calls checkPassword first and calls goToActivity only when that returns true.
     */
    private GoToActivity caller;


    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public LoginDialogFragment() {
    }

    /**
     * Caller and context are set here; onCreateView uses both.
     */
    public LoginDialogFragment(GoToActivity caller, Context context) {
        this.context = context;
        this.caller = caller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        // The no-argument path; the cast throws ClassCastException if the activity does not
        // implement GoToActivity.
        if (context == null) {
            context = getActivity();
            caller = (GoToActivity) getActivity();
        }

        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");


        mBtnOk = (Button) v.findViewById(R.id.btnOk);
        mTError = (TextView) v.findViewById(R.id.tError);
        // Stays hidden until a password is rejected.
        mTError.setVisibility(View.INVISIBLE);
        mTxtPassword = (EditText) v.findViewById(R.id.txtPassword);
        mTPassword = (TextView) v.findViewById(R.id.tPassword);
        tEnterPassword = (TextView) v.findViewById(R.id.tEnterPassword);

        mTError.setTypeface(myFont);
        mTxtPassword.setTypeface(myFont);
        mTPassword.setTypeface(myFont);
        tEnterPassword.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);


        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            mTError.setVisibility(View.INVISIBLE);
                // The Boolean result is unboxed by the if, so the caller must return true or false
                // rather than null.
                if (caller.checkPassword(mTxtPassword.getText().toString())) {
                    // goToActivity runs before dismiss, so the caller acts while the dialog is
                    // still attached.
                    caller.goToActivity();
                    dismiss();
                } else {
                    mTError.setVisibility(View.VISIBLE);
                    mTError.setText("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");

                }

            }
        });


        return v;
    }


    /**
     * Implemented by the host; it decides whether the password is correct and where to go next.
     */
    public interface GoToActivity {
        public Boolean checkPassword(String password);

        public void goToActivity();
    }

}
