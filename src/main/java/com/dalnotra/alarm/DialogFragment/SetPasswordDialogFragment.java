/*
 * Lets the user set a new password and passes it to a SetPassword caller. The old password is
 * checked against UserSetting unless the stored password still equals the literal default.
 * checkData() returns the first failing rule as a message, or an empty string when all rules pass.
 * The OK button either calls the caller and closes, or shows that message. On dismissal, the
 * hosting activity is also notified if it implements DialogInterface.OnDismissListener.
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

public class SetPasswordDialogFragment extends DialogFragment {
    private Context context;
    private Typeface myFont;

    private EditText mTxtOlderPass,mTxtNewPass,mTxtReNewPass;
    private TextView mTChangePass,mTNewPass,mTReNewPass,mTOlderPass,mTError;
    private Button mBtnOk;
    private UserSetting userSetting;

    public SetPassword caller ;


    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public SetPasswordDialogFragment() {
    }

    public SetPasswordDialogFragment(SetPassword  callerActivity, Context mContext) {
        this.context=mContext;
        this.caller=callerActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_set_password, container, false);
        if (context == null) {
            context = getActivity();
            caller = (SetPassword) getActivity();
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");

        mTxtOlderPass = (EditText) view.findViewById(R.id.txtOlderPass);
        mTxtNewPass = (EditText) view.findViewById(R.id.txtNewPass);
        mTxtReNewPass = (EditText) view.findViewById(R.id.txtReNewPass);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mTOlderPass = (TextView) view.findViewById(R.id.tOlderPass);
        mTChangePass = (TextView) view.findViewById(R.id.tChangePass);
        mTNewPass = (TextView) view.findViewById(R.id.tNewPass);
        mTReNewPass = (TextView) view.findViewById(R.id.tReNewPass);
        // UserSetting is built from context, so it must come after the fallback above. It is read
        // both here and in checkData.
        userSetting = new UserSetting(this.context);
        mTError = (TextView) view.findViewById(R.id.tError);

        mTxtOlderPass.setTypeface(myFont);
        mTxtNewPass.setTypeface(myFont);
        mTxtReNewPass.setTypeface(myFont);
        mTChangePass.setTypeface(myFont);
        mTNewPass.setTypeface(myFont);
        mTReNewPass.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mTOlderPass.setTypeface(myFont);
        mTError.setTypeface(myFont);

        // The error view starts invisible and is hidden again on every OK press, so an old message
        // never stays visible after a corrected entry.
        mTError.setVisibility(View.INVISIBLE);

        // The default password needs no confirmation of the old one
        if(userSetting.getPassword().equals("123456"))
        {
            mTxtOlderPass.setVisibility(View.GONE);
            mTOlderPass.setVisibility(View.GONE);
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTError.setVisibility(View.INVISIBLE);

                // On failure, checkData runs twice, once for the test and once for the message.
                // With unchanged fields, both calls give the same text.
                if(checkData().isEmpty()){
                    // Only the new password is passed on; this dialog does not store it itself.
                    caller.setPassword(mTxtNewPass.getText().toString());
                    SetPasswordDialogFragment.this.dismiss();
                }
                else {
                    mTError.setVisibility(View.VISIBLE);
                    mTError.setText(checkData());
                }
            }
        });

        return view;
    }

    /**
     * Rules are checked in order and the first failure wins: old password (skipped while the
     * default is stored), then new password not empty, then both new entries equal. Example:
     * stored "abc", old field "abc", new "x", repeat "y" passes the first two rules and returns
     * the mismatch message.
     */
    public String checkData() {
        if(!userSetting.getPassword().equals("123456")){
            // The old-password field is hidden exactly when this check is skipped, so a hidden
            // field is never compared.
            if(!mTxtOlderPass.getText().toString().equals(userSetting.getPassword())){
            return "رمز قبلی شما نادرست می باشد.";
            }
        }

        // Only an empty new password is rejected. There is no length or character rule, so a
        // single space is accepted.
        if(mTxtNewPass.getText().toString().length()==0){
           return "لطفا رمز خود را وارد نمایید.";
        }
        else {
            if(!mTxtReNewPass.getText().toString().equals(mTxtNewPass.getText().toString())){
                return "رمزهای وارد شده با هم یکسان نیستند.";
            }
        }
        return "";
    }

    public interface SetPassword {
        public void setPassword(String password);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // If the fragment is already detached, getActivity() is null. The instanceof test then
        // yields false and nothing is forwarded.
        final Activity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener)
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
    }
}
