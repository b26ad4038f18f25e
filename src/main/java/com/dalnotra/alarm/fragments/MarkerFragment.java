/*
 * Shows a small panel with OK and Cancel buttons and a walking/driving choice. Button taps go to
 * an OnDirectionButtonsClick caller, and the choice is saved through UserSetting. The caller comes
 * from the two-argument constructor or, when that is null, from the hosting activity cast to the
 * interface. The radio group is set from the stored mode before its listener is attached, so
 * setting that starting check does not write the mode back.
 */
package com.dalnotra.alarm.fragments;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.utils.UserSetting;

public class MarkerFragment extends Fragment {
    private Typeface myFont;
    /**
     * Receives the OK and Cancel taps. It is set by the constructor or filled in by onCreateView,
     * and it must be non-null before either button is pressed.
     */
    private OnDirectionButtonsClick caller;
    private TextView mTDirection;
    private Button mBtnOk, mBtnCancel;
    private ImageView imgMarker;
    private RadioGroup mRdgSelect;
    private RadioButton mRdbDriving, mRdbWalking;
    private boolean mapStatus;

    /**
     * Used when the system recreates the fragment; onCreateView then takes the caller from the
     * activity.
     */
    public MarkerFragment() {
    }

    /**
     * The caller and map flag live only in fields, not in arguments; a recreated fragment takes
     * the caller from the activity and the map flag is not read here.
     */
    public MarkerFragment(OnDirectionButtonsClick caller, boolean mapStatus) {
        this.caller = caller;
        this.mapStatus = mapStatus;
    }

    /**
     * The hosting activity must implement this whenever the fragment is built without a caller,
     * because onCreateView casts the activity to this type.
     */
    public interface OnDirectionButtonsClick {
        public void onDirecttionOkClick();

        public void onDirectionCancelClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_direction_marker, container, false);
        // Falls back to the activity only when no caller was passed in. A ClassCastException
        // follows if the activity does not implement the interface.
        if (caller == null)
            caller = (OnDirectionButtonsClick) getActivity();
        // The font is loaded from assets again every time the view is created.
        myFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/Yekan.ttf");

        mTDirection = (TextView) view.findViewById(R.id.tDirection);
        mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
        mBtnOk = (Button) view.findViewById(R.id.btnOk);
        mRdbDriving = (RadioButton) view.findViewById(R.id.rdbDriving);
        mRdbWalking = (RadioButton) view.findViewById(R.id.rdbWalking);
        mRdgSelect = (RadioGroup) view.findViewById(R.id.rdgSelect);

        mTDirection.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        mBtnCancel.setTypeface(myFont);
        mRdbWalking.setTypeface(myFont);
        mRdbDriving.setTypeface(myFont);

        UserSetting userSetting = new UserSetting(getActivity().getBaseContext());
        // Compared with the same two lowercase strings that the listener below stores. Any other
        // stored value leaves the group as the layout sets it.
        if (userSetting.getDirectionMode().equals("walking")) {
            mRdgSelect.check(R.id.rdbWalking);
        }
        if (userSetting.getDirectionMode().equals("driving")) {
            mRdgSelect.check(R.id.rdbDriving);
        }


        // Attached after the starting check, so restoring the saved mode does not rewrite it. Each
        // later change stores the new mode at once.
        mRdgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // i is the id of the newly checked button. An id other than these two stores
                // nothing.
                if (i == R.id.rdbWalking) {
                    new UserSetting(getActivity().getBaseContext()).setDirectionMode("walking");
                }
                if (i == R.id.rdbDriving) {
                    new UserSetting(getActivity().getBaseContext()).setDirectionMode("driving");
                }
            }
        });


        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegated entirely to the caller. The fragment does not remove itself.
                caller.onDirectionCancelClick();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like Cancel, this only notifies the caller. The walking or driving mode has
                // already been saved by the radio listener.
                caller.onDirecttionOkClick();
            }
        });
        return view;
    }
}
