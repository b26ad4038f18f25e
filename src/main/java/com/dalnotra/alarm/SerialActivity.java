/*
 * Declares an activity that adds nothing to AppCompatActivity's default behaviour.
 */
package com.dalnotra.alarm;

import android.support.v7.app.AppCompatActivity;

public class SerialActivity extends AppCompatActivity {
}
