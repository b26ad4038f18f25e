/*
 * Single-method callback interface; implementers receive a View when it is invoked.
 */
package com.dalnotra.alarm.interfaces;

import android.view.View;

public interface OnCLick {
    void onOkClick(View view);
}
