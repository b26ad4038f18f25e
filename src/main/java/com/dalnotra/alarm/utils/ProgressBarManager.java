/*
 * Holds at most one wait dialog at a time. Opening builds the dialog from the progrees_dialog
 * layout with the given font and shows it; closing cancels it and clears the reference.
 */
package com.dalnotra.alarm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.alarm.R;

/**
 * Shows and closes the "please wait" dialog that screens open around a server call.
 */
public class ProgressBarManager {
    private AlertDialog dialog;

    public void openProgreesDialog(Context context, Typeface myFont) {
        AlertDialog.Builder builderVal = new AlertDialog.Builder(context);
        View holder = View.inflate(context, R.layout.progrees_dialog, null);
        TextView text = (TextView) holder.findViewById(R.id.txtProgreesDialog);
        text.setTypeface(myFont);
        builderVal.setView(holder);
        // Opening again before closing replaces the reference, after which the earlier dialog can
        // no longer be closed through this manager.
        dialog = builderVal.show();
    }

    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field makes a second close call do nothing.
            dialog = null;
        }
    }
}
