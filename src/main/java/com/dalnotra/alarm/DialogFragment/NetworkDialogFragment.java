/*
 * Shown when there is no internet connection; it offers one button for the system data roaming
 * settings screen and one for the Wi-Fi settings screen. Each button launches its settings screen
 * and then dismisses the dialog. There is no callback to the host, and the context is needed only
 * to load the font. A recreated instance takes its context from the activity.
 */
package com.dalnotra.alarm.DialogFragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.alarm.R;

/**
 * This lint check is suppressed because the fragment is built with a context argument; one the
 * system recreates takes its context from the activity.
 */
@SuppressLint("ValidFragment")
public class NetworkDialogFragment extends DialogFragment {
    private Button mBtnWiFiSetting;
    private Button mBtnMobileDataSetting;
    private TextView mTNoInternet;
    private TextView mTNoInternetAlarm;

    private Typeface myFont;

    /**
     * Used only to reach the assets for the typeface.
     */
    private Context context;


    /**
     * Used when the system recreates the dialog; onCreateView then takes the context from the
     * activity.
     */
    public NetworkDialogFragment(){
    }

    @SuppressLint("ValidFragment")
    public NetworkDialogFragment(Context context){
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null context means the system recreated the fragment, so the activity supplies the
        // assets.
        if (context == null)
            context = getActivity();
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        View view = inflater.inflate(R.layout.fragment_network_dialog, container, false);


        mTNoInternet = (TextView) view.findViewById(R.id.tNoInternet);


        mTNoInternetAlarm=(TextView) view.findViewById(R.id.tNoInternetAlarm);

        mBtnMobileDataSetting=(Button) view.findViewById(R.id.btnMobileDataSetting);
        mBtnWiFiSetting=(Button) view.findViewById(R.id.btnWiFiSetting);

        mBtnMobileDataSetting.setTypeface(myFont);
        mBtnWiFiSetting.setTypeface(myFont);

        mTNoInternet.setTypeface(myFont);
        mTNoInternetAlarm.setTypeface(myFont);

        mBtnMobileDataSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile-data button opens the system's data roaming settings screen.
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // The fragment's startActivity launches through its host activity; dismiss
                // follows, so the dialog is gone when the user returns.
                startActivity(intent);
                dismiss();
            }
        });

        mBtnWiFiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dismiss();
            }
        });

        return view;
    }

}
