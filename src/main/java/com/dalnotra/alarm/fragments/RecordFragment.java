/*
 * Shows how many rows the local Point table holds, read through PointDB, with the app font applied
 * to the label and the button.
 */
package com.dalnotra.alarm.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.helpers.PointDB;

public class RecordFragment extends Fragment {

    private TextView mTRecordNumber;
    private Button btnShowRecord;
    private Context context;
    private Typeface myFont;

    /**
     * Used when the system recreates the fragment; onCreateView then takes the context from the
     * activity and loads the font.
     */
    public RecordFragment() {
    }

    /**
     * Loads the font here because the context is already known. onCreateView loads the font itself
     * only when no context was passed in.
     */
    public RecordFragment(Context context) {
        this.context = context;
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        // A null context marks a fragment recreated through the empty constructor, so both the
        // context and the font are taken from the activity.
        if (context == null) {
            context = getActivity();
            myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        }
        PointDB pointDB = new PointDB(context);
        // The count is found by loading every row into a list and taking its size. It is read
        // again each time the view is created.
        int size = pointDB.getAll().size();
        btnShowRecord = (Button) view.findViewById(R.id.btnShowRecord);
        mTRecordNumber = (TextView) view.findViewById(R.id.tRecordNumber);

        btnShowRecord.setTypeface(myFont);
        mTRecordNumber.setTypeface(myFont);

        // The label text is followed by the decimal count, for example 3 rows gives the label
        // followed by "3".
        mTRecordNumber.setText("تعداد رکوردهای ارسال نشده به سرور: "+String.valueOf(size));


        return view;
    }
}
