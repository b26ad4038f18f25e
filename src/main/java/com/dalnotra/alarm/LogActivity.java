/*
 * Shows log lines that arrive as local broadcasts on the "LogFile" action, newest first, along
 * with the number of positions that TrackingService reports as not yet sent. The receiver is
 * registered in onCreate. It recounts those positions on every broadcast, so the count stays
 * current while the screen is open. It is unregistered on back press and again on destroy.
 */
package com.dalnotra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;

public class LogActivity extends AppCompatActivity {

    private TextView mTLog;
    private Typeface myFont;
    private TextView mTLogList;
    private TextView mTAllSavedPositionNumber;
    private TrackingService trackingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // Built before the count in onCreate and used again by the receiver for each broadcast.
        trackingService=new TrackingServiceImpl(LogActivity.this);

        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");
        mTLog = (TextView) findViewById(R.id.tLog);
        mTLogList = (TextView) findViewById(R.id.tLogList);
        mTAllSavedPositionNumber=(TextView)findViewById(R.id.tAllSavedPositionNumber);

        mTAllSavedPositionNumber.setTypeface(myFont);
        mTLogList.setTypeface(myFont);

        // Only broadcasts sent after this registration are shown; earlier log lines are not
        // replayed.
        LocalBroadcastManager.getInstance(this).registerReceiver(LogReceiver, new IntentFilter("LogFile"));
        mTAllSavedPositionNumber.setText("تعداد نقاط ارسال نشده: "+String.valueOf(trackingService.getAllNotSentPosition().size()));
    }

    private BroadcastReceiver LogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String log = intent.getStringExtra("Log");
            // Each new line is put in front of the text already shown, so an existing "a" followed
            // by a new "b" reads "b" then "a"; the text keeps growing for as long as the screen is
            // open.
            mTLog.setText(log+"\n"+mTLog.getText().toString());
            mTAllSavedPositionNumber.setText("تعداد نقاط ارسال نشده: "+String.valueOf(trackingService.getAllNotSentPosition().size()));
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops log updates once the user leaves with the back button.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LogReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LogReceiver);
    }
}
