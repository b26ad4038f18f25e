/*
 * Lists the stored point groups by name, one simple text row each. The groups are read from
 * PointGroupDB once, when the adapter is built, and each row's position indexes that list.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnotra.alarm.helpers.PointGroupDB;
import com.dalnotra.alarm.models.PointGroup;

import java.util.ArrayList;

/**
 * Lists the names of the stored point groups, in PointGroupDB.getAll() order, so a row's position
 * is the index the callers look up in getAll().
 */
public class ListShowAdapter extends BaseAdapter {
    private ArrayList<PointGroup> pointGroups;
    private Typeface myFont;

    public ListShowAdapter(Context context) {
        // The groups are read only here and the adapter never reloads them. Groups added or
        // removed later appear only in a newly built adapter.
        pointGroups = new PointGroupDB(context).getAll();
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    @Override
    public int getCount() {
        return pointGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return pointGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The platform's one-line row layout is used, so the group name goes into its
            // android.R.id.text1 view, set in the shared font.
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView mTGroupName = (TextView) view.findViewById(android.R.id.text1);
        mTGroupName.setTypeface(myFont);
        mTGroupName.setText(pointGroups.get(position).getPointGroupName());
        return view;
    }
}
