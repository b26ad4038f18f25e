/*
 * Dialog that shows a registration id and, when OK is pressed, calls back into its host and
 * closes. It can be built two ways: the three-argument constructor keeps the context and callback
 * in fields and also stores the id in the arguments Bundle. The no-argument constructor leaves the
 * fields null, so onCreateView fills them from the hosting activity and the arguments. In that
 * second path the activity must implement StartUpdateDeviceRegIDService.
 */
package com.dalnotra.alarm.DialogFragment;

import android.annotation.SuppressLint;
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

/**
 * Shows the device's push registration id; OK asks the caller to send it to the server.
 */
@SuppressLint("ValidFragment")
public class UpdateDeviceIDDialogFragment extends DialogFragment {
    private Context context;
    private String regId;
    private StartUpdateDeviceRegIDService caller;
    private TextView mTDeviceID;
    private TextView mTRegID;
    private Button mBtnOk;
    private Typeface myFont;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context and caller
     * from the activity and the registration id from the arguments.
     */
    public UpdateDeviceIDDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public UpdateDeviceIDDialogFragment(Context mContext, String regId, StartUpdateDeviceRegIDService caller) {
        this.context = mContext;
        this.regId = regId;
        this.caller = caller;
        Bundle args = new Bundle();
        args.putString("regId", regId);
        // The arguments Bundle is kept when the system rebuilds the fragment, while the context
        // and caller fields are lost, so the id has to be stored here as well.
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_device_id_dialog, container, false);
        // A null context means the no-argument constructor ran; the cast below then throws
        // ClassCastException if the host activity does not implement the callback interface.
        if (context == null) {
            context = getActivity();
            caller = (StartUpdateDeviceRegIDService) getActivity();
            regId = getArguments().getString("regId");
        }
        // The font is read from assets each time the view is created and is applied to all three
        // views below.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        mTDeviceID = (TextView) view.findViewById(R.id.tDeviceID);
        mTRegID = (TextView) view.findViewById(R.id.tRegID);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);

        mTRegID.setText(regId);
        mTDeviceID.setTypeface(myFont);
        mTRegID.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host's callback runs before the dialog is dismissed, so the host acts while
                // the dialog is still attached.
                caller.startUpdateDeviceRegIDService();
                UpdateDeviceIDDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Implemented by whoever opens this dialog; it is called once for each press of OK.
     */
    public interface StartUpdateDeviceRegIDService {
        public void startUpdateDeviceRegIDService();
    }
}
