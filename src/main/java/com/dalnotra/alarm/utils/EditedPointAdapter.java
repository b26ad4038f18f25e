/*
 * Backs a list of locally stored points with one row each, showing the point's code beside update
 * and delete buttons. getView fills a new or recycled row and wires both buttons so that a tap
 * reports the row's position to the OnItemButtonsClick caller, which decides what to change. The
 * adapter holds the caller's list itself, so rows show whatever that list holds when each row is
 * drawn.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.alarm.R;
import com.dalnotra.alarm.models.Point;

import java.util.ArrayList;

/**
 * One row per locally stored point: its code with an update and a delete button, whose taps go
 * to the caller with the row's position.
 */
public class EditedPointAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Point> points;
    private OnItemButtonsClick caller;
    private Typeface myFont;

    public EditedPointAdapter(Context context, ArrayList<Point> points, OnItemButtonsClick caller) {
        this.context = context;
        this.points = points;
        this.caller = caller;
        // The font is loaded once per adapter and set on every row's texts and buttons in getView.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    /**
     * Both callbacks receive the adapter position, which indexes the points list given to the
     * constructor.
     */
    public interface OnItemButtonsClick {
        public void onDeleteButtonClick(int position);

        public void onUpdateButtonClick(int position);
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when points are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the text and listeners of the point it showed before, so
        // all of them are set again below.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.edited_point_row, parent, false);
        }
        TextView mTPointCodeText = (TextView) view.findViewById(R.id.tPointCodeText);
        TextView mTPointCode = (TextView) view.findViewById(R.id.tPointCode);
        Button mBtnUpdatePoint = (Button) view.findViewById(R.id.btnUpdatePoint);
        Button mBtnDeletePoint = (Button) view.findViewById(R.id.btnDeletePoint);

        mTPointCodeText.setTypeface(myFont);
        mTPointCode.setTypeface(myFont);
        mBtnUpdatePoint.setTypeface(myFont);
        mBtnDeletePoint.setTypeface(myFont);

        mTPointCode.setText(points.get(position).getCode());

        // New listeners replace the old ones on each bind, and each captures the final position. A
        // row first built for position 2 and reused for position 5 therefore reports 5.
        mBtnUpdatePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caller.onUpdateButtonClick(position);
            }
        });
        mBtnDeletePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caller.onDeleteButtonClick(position);
            }
        });
        return view;
    }
}
