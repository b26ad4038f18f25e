/*
 * Main menu activity that links ten buttons to the app's screens and starts two background flows
 * when it is created. onCreate applies the font, sets the tracking alarm and registers a local
 * receiver before it starts GetUpdateAppDataService. That service's reply is parsed into an
 * Update; a newer version code opens UpdateQuestionDialogFragment, whose OK comes back to
 * startUpdateAppService to open the download link. The tracker settings are reached through
 * LoginDialogFragment, which calls checkPassword and then goToActivity on this activity. The
 * receiver is registered in onCreate and removed in onDestroy, so it lives exactly as long as the
 * activity.
 */
package com.dalnotra.alarm;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.LoginDialogFragment;
import com.dalnotra.alarm.android.receiver.TrackingAlarmReceiver;
import com.dalnotra.alarm.fragments.UpdateQuestionDialogFragment;
import com.dalnotra.alarm.models.Update;
import com.dalnotra.alarm.service.GetUpdateAppDataService;
import com.dalnotra.alarm.utils.Call_Rest;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.UserSetting;

/**
 * The main screen: one button per screen of the app, the tracker settings behind the password
 * dialog. On start it sets the tracking alarm and asks the server whether a newer version exists.
 */
public class MainActivity extends AppCompatActivity implements LoginDialogFragment.GoToActivity,
        UpdateQuestionDialogFragment.StartUpdateAppService {

    /**
     * Holds the activity itself, so anonymous classes and helpers can reach a Context without
     * writing MainActivity.this.
     */
    private Context context = this;
    private Typeface myFont;

    private Button mBtnMap;
    private Button mBtnAddPoint;
    private Button mBtnEditPoint;
    private Button mBtnMessageList;
    private Button mBtnLog;
    private Button mBtnTrackerSetting;
    private Button mBtnPassword;
    private Button mBtnSetting;
    private Button mBtnAboutUs;
    private Button mBtnContactUs;

    /**
     * Shows the update question when the server's version code is above this build's; a failed
     * request or unreadable data shows nothing.
     */
    private BroadcastReceiver getUpdateAppDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // A missing status extra reads as false, so a broadcast without it counts as a failed
            // request.
            boolean isOk = intent.getBooleanExtra(GetUpdateAppDataService.GET_UPDATE_APP_DATA_RESPONSE_STATUS, false);
            if (isOk) {
                try {
                    Gson gson = new Gson();
                    Update update = gson.fromJson(intent.getStringExtra(GetUpdateAppDataService.GET_UPDATE_APP_DATA_RESPONSE), Update.class);
                    // A strict comparison: with a server code of 12 and a build code of 11 the
                    // dialog opens, while an equal code of 11 shows nothing.
                    if (update.getVersionCode() > BuildConfig.VERSION_CODE) {
                        UpdateQuestionDialogFragment updateQuestionDialogFragment = new UpdateQuestionDialogFragment(update, MainActivity.this, context);
                        updateQuestionDialogFragment.show(getFragmentManager(), "DialogShow");
                        // A forced update can only be closed with OK.
                        updateQuestionDialogFragment.setCancelable(!update.getForceUpdate());
                    }
                } catch (Exception ex) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");

        mBtnMap = (Button) findViewById(R.id.btnMap);
        mBtnAddPoint = (Button) findViewById(R.id.btnAddPoint);
        mBtnEditPoint = (Button) findViewById(R.id.btnEditPoint);
        mBtnMessageList = (Button) findViewById(R.id.btnMessageList);
        mBtnLog = (Button) findViewById(R.id.btnLog);
        mBtnTrackerSetting = (Button) findViewById(R.id.btnTrackerSetting);
        mBtnPassword = (Button) findViewById(R.id.btnPassword);
        mBtnSetting = (Button) findViewById(R.id.btnSetting);
        mBtnAboutUs = (Button) findViewById(R.id.btnAboutUs);
        mBtnContactUs = (Button) findViewById(R.id.btnContactUs);

        mBtnMap.setTypeface(myFont);
        mBtnAddPoint.setTypeface(myFont);
        mBtnEditPoint.setTypeface(myFont);
        mBtnMessageList.setTypeface(myFont);
        mBtnLog.setTypeface(myFont);
        mBtnTrackerSetting.setTypeface(myFont);
        mBtnPassword.setTypeface(myFont);
        mBtnSetting.setTypeface(myFont);
        mBtnAboutUs.setTypeface(myFont);
        mBtnContactUs.setTypeface(myFont);

        // A delay of zero makes the first tracking alarm fire at once. setAlarm replaces the
        // single pending alarm, so each new creation of this screen moves the schedule instead of
        // adding a second one.
        TrackingAlarmReceiver.setAlarm(this, 0);

        // Registered before the service starts, so a quick reply is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(getUpdateAppDataReceiver,
                new IntentFilter(GetUpdateAppDataService.GET_UPDATE_APP_DATA_RECEIVER));
        startGetUpdateAppDataService();
    }

    public void startGetUpdateAppDataService() {
        UserSetting userSetting = new UserSetting(context);
        Intent myIntent = new Intent(this, GetUpdateAppDataService.class);
        // The URL is plain string concatenation, so the stored server address and UPDATE_PATH
        // together must form the whole address.
        myIntent.putExtra(GetUpdateAppDataService.GET_UPDATE_APP_DATA_URL_ADDRESS,
                userSetting.getServerAddress() + Call_Rest.UPDATE_PATH);
        startService(myIntent);
    }

    @Override
    public void startUpdateAppService(Update update) {
        try {
            // ACTION_VIEW passes the link to whichever installed app handles it; if no app can,
            // startActivity throws the exception caught below.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadLink()));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            // The toast tells the user that no app was found to fetch the new version.
            new ShowMessage(context).showToast("برنامه ای برای دریافت نسخه جدید پیدا نشد.");
        }
    }

    @Override
    public Boolean checkPassword(String password) {
        UserSetting userSetting = new UserSetting(context);
        // An exact, case-sensitive match against the stored password; the boolean result is boxed
        // into Boolean for the interface.
        return userSetting.getPassword().equals(password);
    }

    @Override
    public void goToActivity() {
        // The login dialog calls this back after a successful password check, opening the tracker
        // settings screen.
        Intent intent = new Intent(context, TrackerSettingActivity.class);
        startActivity(intent);
    }

    public void btnMap_onClick(View view) {
        // start_from 1: the map with point search and directions.
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra("start_from", 1);
        startActivity(intent);
    }

    public void btnAddPoint_onClick(View view) {
        startActivity(new Intent(context, AddPointActivity.class));
    }

    public void btnEditPoint_onClick(View view) {
        startActivity(new Intent(context, EditPointActivity.class));
    }

    public void btnMessageList_onClick(View view) {
        startActivity(new Intent(context, MessageListActivity.class));
    }

    public void btnLog_onClick(View view) {
        startActivity(new Intent(context, LogActivity.class));
    }

    public void btnTrackerSetting_onClick(View view) {
        // This activity is passed as the dialog's callback, so the dialog can reach checkPassword
        // and goToActivity.
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment(this, context);
        loginDialogFragment.show(getFragmentManager(), "DialogShow");
    }

    public void btnPassword_onClick(View view) {
        startActivity(new Intent(context, PasswordActivity.class));
    }

    public void btnSetting_onClick(View view) {
        startActivity(new Intent(context, SettingActivity.class));
    }

    public void btnAboutUs_onClick(View view) {
        startActivity(new Intent(context, AboutUsActivity.class));
    }

    public void btnContactUs_onClick(View view) {
        startActivity(new Intent(context, ContactUsActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate; without this, the LocalBroadcastManager
        // would keep a reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getUpdateAppDataReceiver);
    }
}
