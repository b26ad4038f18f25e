/*
 * Shows a short custom toast whose text uses a font loaded from the app's assets. The constructor
 * loads the typeface once per instance. Each showToast call inflates R.layout.toast, puts the text
 * and font into its txtError view, shows it, and returns it so the caller can cancel it later.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotra.alarm.R;

public class ShowMessage {

    private Typeface myFont;
    private Context context;

    public ShowMessage(Context context) {
        this.context = context;
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
    }

    public Toast showToast(String text) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast, null);
        TextView mTxtError = (TextView) layout.findViewById(R.id.txtError);
        mTxtError.setText(text);
        mTxtError.setTypeface(myFont);
        toast.setView(layout);
        toast.show();
        return toast;
    }
}
