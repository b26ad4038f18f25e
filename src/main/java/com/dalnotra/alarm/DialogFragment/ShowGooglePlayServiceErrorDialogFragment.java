/*
 * Tells the user that an up-to-date Google Play Services is needed and offers to install it. OK
 * calls onOkGoToGoogleServiceUpdate on the caller. Cancel calls the hosting activity's
 * onBackPressed instead of dismissing. Neither button dismisses the dialog in this code.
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
import android.widget.TextView;

import com.dalnotra.alarm.R;

public class ShowGooglePlayServiceErrorDialogFragment extends DialogFragment {
    private Context context;
    private Typeface myFont;
    private TextView mTMessage;
    private Button mBtnCancel,mBtnOk;

    private OnShowGooglePlayServiceDialogButtonClick caller ;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity.
     */
    public ShowGooglePlayServiceErrorDialogFragment() {
    }

    public ShowGooglePlayServiceErrorDialogFragment(Context mContext,  OnShowGooglePlayServiceDialogButtonClick callerActivity) {
        this.context=mContext;
        this.caller=callerActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_show_google_play_service_error_dialog, container, false);
        // On recreation through the empty constructor, the hosting activity must implement
        // OnShowGooglePlayServiceDialogButtonClick or the cast throws.
        if (context == null) {
            context = getActivity();
            caller = (OnShowGooglePlayServiceDialogButtonClick) getActivity();
        }
       myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        mTMessage = (TextView) view.findViewById(R.id.tMessage);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);

        // The prompt is fixed in code rather than taken from the layout or a string resource, so
        // changing it means editing this literal.
        mTMessage.setText("برای استفاده از رداروید آخرین نسخه ی Google Play Services نیاز است. آیا مایلید همین حالا نصب کنید؟");
        mTMessage.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is routed to the activity's back handling, so its effect depends on that
                // activity. getActivity() must still be attached when the button is pressed.
                ShowGooglePlayServiceErrorDialogFragment.this.getActivity().onBackPressed();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays shown after OK; this code does not close it.
                caller.onOkGoToGoogleServiceUpdate();
            }
        });
        return view;
    }


    public interface OnShowGooglePlayServiceDialogButtonClick {

        public void onOkGoToGoogleServiceUpdate();
    }

}
