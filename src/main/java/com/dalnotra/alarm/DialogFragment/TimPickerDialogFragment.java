/*
 * Shows a 24-hour time picker preset to a given hour and minute. On OK, it returns the chosen time
 * together with the button the dialog was opened for, so one caller can serve several time
 * buttons. Unlike the other dialogs, it extends the support-library DialogFragment. The button's
 * view id and the time are saved as arguments. When the dialog is recreated through the empty
 * constructor, onCreateView finds the button in the activity by that id and restores the preset
 * time.
 */
package com.dalnotra.alarm.DialogFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnotra.alarm.R;

@SuppressLint("ValidFragment")
public class TimPickerDialogFragment extends DialogFragment {
    private AppCompatButton mBtnOk;
    private TimePicker mTimePicker;
    private OnTimePickerPanelClick caller ;

    private int hour;
    private int minute;

    private TextView mTHour;
    private TextView mTMinute;

    private Typeface myFont;

    private Context context;
    private AppCompatButton timeButton;

    /**
     * Used when the system recreates the dialog; onCreateView then takes the context, caller and
     * button from the activity and the time from the arguments.
     */
    public TimPickerDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public TimPickerDialogFragment(Context mContext, OnTimePickerPanelClick callerActivity, AppCompatButton timeButton, int hour, int minute) {
        this.hour =hour;
        this.minute =minute;
        this.caller = callerActivity;
        this.timeButton=timeButton;
        this.context=mContext;
        Bundle args = new Bundle();
        // timeButton must be non-null here. Only its id goes into the Bundle, not the view itself,
        // so the button must have a unique id to be found again on recreation.
        args.putInt("buttonId", timeButton.getId());
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
            caller = (OnTimePickerPanelClick) getActivity();
            // The button is looked up by id in the activity's view tree. If no view has that id,
            // timeButton is null and the callback receives null.
            timeButton = (AppCompatButton) getActivity().findViewById(getArguments().getInt("buttonId"));
            hour = getArguments().getInt("hour");
            minute = getArguments().getInt("minute");
        }
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        View view=inflater.inflate(R.layout.fragment_tim_picker_dialog, container, false);
        mTimePicker =(TimePicker) view.findViewById(R.id.timePicker);
        // 24-hour mode keeps the hour in 0..23, matching the values passed in and returned. For
        // example, 18 is shown as 18 rather than 6 PM.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mBtnOk =(AppCompatButton) view.findViewById(R.id.btnOK);

        mTHour=(TextView)view.findViewById(R.id.tHour);
        mTMinute=(TextView)view.findViewById(R.id.tMinute);

        mTHour.setTypeface(myFont);
        mTMinute.setTypeface(myFont);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimPickerDialogFragment.this.dismiss();
                // The picker is read after dismiss(), while its view still exists, so the values
                // are the user's last choice.
                caller.onOkClick(mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(),timeButton);
            }
        });

        return  view;
    }

    //*********************************************************************************************
    //interface
    //*********************************************************************************************
    public interface OnTimePickerPanelClick {
        public void onOkClick(int hour,int minute,AppCompatButton timeButton);
    }

}
