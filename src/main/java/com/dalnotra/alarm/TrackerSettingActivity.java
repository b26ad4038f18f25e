/*
 * Shows and edits the settings of a location tracker. It loads the server URL, the send interval
 * and the tracking on/off flag through TrackingService, and reads the operating window and log
 * flag from default shared preferences. btnSave checks the input, writes everything back and
 * closes the screen. Dialogs for the password, user ID, center phone number, times and device
 * register ID report back through the callback interfaces this activity implements. The user ID
 * lookup and the register ID update run in started services, and their replies arrive as local
 * broadcasts. Two receivers live from initialize until back or destroy, and the Firebase receiver
 * is registered only while the activity is resumed.
 */
package com.dalnotra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalnotra.alarm.DialogFragment.IDDialogFragment;
import com.dalnotra.alarm.DialogFragment.PhonNumberDialogFragment;
import com.dalnotra.alarm.DialogFragment.SetPasswordDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.DialogFragment.TimPickerDialogFragment;
import com.dalnotra.alarm.DialogFragment.UpdateDeviceIDDialogFragment;
import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.entity.ApplicationConfig;
import com.dalnotra.alarm.helpers.PointGroupDB;
import com.dalnotra.alarm.service.SearchIDService;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.UpdateDeviceRegIDService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.AndroidSystemUtils;
import com.dalnotra.alarm.utils.Empty;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.SmsClass;
import com.dalnotra.alarm.utils.UserSetting;

public class TrackerSettingActivity extends AppCompatActivity implements SetPasswordDialogFragment.SetPassword, UpdateDeviceIDDialogFragment.StartUpdateDeviceRegIDService, IDDialogFragment.SearchID, TimPickerDialogFragment.OnTimePickerPanelClick {


    public static final String TAG = TrackerSettingActivity.class.getSimpleName();
    /**
     * Handles the reply to the update that startUpdateDeviceRegIDService starts, and closes the
     * progress dialog that method opens.
     */
    private BroadcastReceiver updateDeviceRegisterIDReceiver;
    private BroadcastReceiver searchIDReceiver;
    /**
     * Handles the Firebase registration and push actions; unlike the other two receivers it is
     * registered only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ProgressBarManager progressBarManager;

    private TrackingService trackingService;
    /**
     * Config rows are read once in initialize and any of them may be empty; setupUI then shows a
     * default, and btnSave creates a new row with the matching key before saving.
     */
    private ApplicationConfig urlConfig;
    private ApplicationConfig timeIntervalConfig;
    private ApplicationConfig enableTrackingConfig;
    private Button mBtnGetRegID;
    private Button mBtnChangeAdminActivityPass;
    private CheckBox checkBoxSaveLogs;
    private Button mBtnID;
    private AppCompatButton mBtnOpenStartTimeDialog, mBtnOpenEndTimeDialog;
    private TextView mTOpratingTime, mTStartTime, mTEndTime;
    private Button mBtnSave;
    private Typeface myFont;
    private TextInputEditText txtUrl;
    private TextInputEditText mEdtTime;

    private Boolean saveLog = false;
    /**
     * Holds the activity itself so the anonymous receivers and the dialogs get a Context without
     * needing an outer this.
     */
    private Context context= this;

    /**
     * The operating window defaults to 8:00 to 17:00. setupUI replaces these values with stored
     * preferences, onOkClick with picked times, and btnSave checks and stores them.
     */
    private int startTimeHour=8;
    private int startTimeMinute=0;
    private int endTimeHour=17;
    private int endTimeMinute=0;
    private PointGroupDB pointGroupDB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is loaded before setupUI and before any progress dialog opens, since every view
        // and the dialog are given it.
        myFont = Typeface.createFromAsset(getAssets(),"fonts/Yekan.ttf");
        initialize();

        setupUI();



    }

    private void initialize() {
        // The three configs must be read before setupUI fills the fields from them, and onCreate
        // keeps that order.
        trackingService =  new TrackingServiceImpl(this);

        urlConfig = trackingService.retrieveApplicationConfig(ApplicationConfigTypes.SERVER_URL);
        timeIntervalConfig = trackingService.retrieveApplicationConfig(ApplicationConfigTypes.TIME_INTERVAL);
        enableTrackingConfig = trackingService.retrieveApplicationConfig(ApplicationConfigTypes.ENABLE_TRACKING);

        updateDeviceRegisterIDReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Runs for both success and failure replies, so the dialog opened by
                // startUpdateDeviceRegIDService is dismissed in either case.
                progressBarManager.closeProgressDialog();
                if(intent.getBooleanExtra("UpdateRegisterIDResponseStatus",false)){
                    try {
                       // Quotes are stripped so that a quoted reply such as "OK" still matches
                       // case-insensitively. A missing response extra makes replace throw a
                       // NullPointerException, which the catch below turns into a connection-error
                       // toast.
                       String response=intent.getStringExtra("UpdateRegisterIDResponse").replace("\"","");
                        if(response.toLowerCase().equals("ok")){
                            Toast.makeText(context,"ذخیره شد.",Toast.LENGTH_LONG).show();
                        }else {
                            // Any other reply is shown as received, quotes included.
                            Toast.makeText(context,intent.getStringExtra("UpdateRegisterIDResponse"),Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception e){

                        new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");

                    }

                }else {
                    // On a failed status the raw reply extra is shown, with no parsing.
                    Toast.makeText(context,intent.getStringExtra("UpdateRegisterIDResponse"),Toast.LENGTH_LONG).show();
                }
            }
        };


        // This receiver and searchIDReceiver stay registered until onBackPressed or onDestroy
        // removes them. onPause does not touch them.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                updateDeviceRegisterIDReceiver,
                new IntentFilter("UpdateRegisterIDReceiver"));

        searchIDReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The confirmation toast is shown for every reply, before the IDs are compared.
                UserSetting userSetting=new UserSetting(context);
                new ShowMessage(context).showToast("شناسه ی کاربری تایید شد.");

                    // Only a changed user ID deletes all stored point groups and saves the new ID;
                    // receiving the same ID again keeps the existing data.
                    if(!userSetting.getId().equals(intent.getStringExtra("SearchID"))) {
                        pointGroupDB = new PointGroupDB(context);

                        pointGroupDB.deleteAll();
                        userSetting.setId(intent.getStringExtra("SearchID"));
                    }





            }
        };


        LocalBroadcastManager.getInstance(this).registerReceiver(
                searchIDReceiver,
                new IntentFilter("SearchIDReceiver"));

        // startUpdateDeviceRegIDService opens, and updateDeviceRegisterIDReceiver closes, this
        // same instance.
        progressBarManager=new ProgressBarManager();



        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications

                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    getFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received


                }
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under two filters here; the single unregister call in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    public String getUpdateRegIDUrl(){

        UserSetting userSetting= new UserSetting(context);
        // Builds the update URL from the stored server address, the stored user ID and the
        // Firebase register ID. With no register ID stored, the placeholder sentence from
        // getFirebaseRegId is sent as visitordeviceid.
        return userSetting.getServerAddress() + "/DalnotraAPI/api/DeviceRegisterID?" +
                "userid=" + userSetting.getId()+
                "&visitordeviceid=" + getFirebaseRegId()+
                "&AppType=radroid";

    }

    @Override
    public void startUpdateDeviceRegIDService() {

        // Reached through the UpdateDeviceRegIDService callback of the update dialog; the progress
        // dialog stays open until updateDeviceRegisterIDReceiver gets a reply.
        progressBarManager.openProgreesDialog(context,myFont);
        Intent myIntent = new Intent(this, UpdateDeviceRegIDService.class);
        myIntent.putExtra("UrlAddress", getUpdateRegIDUrl());
        this.startService(myIntent);
    }

    public void  setupUI()
    {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Everything below sits in one try block, so a failure at any step is only logged and
            // leaves the later views unfilled.
            setContentView(R.layout.activity_tracker_setting);

            TextView txtDeviceSerial = (TextView) findViewById(R.id.txtDeviceId);
            TextView txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);




            Button mBtnCenterPhonNumber = (Button) findViewById(R.id.btnCenterPhonNumber);
            mBtnCenterPhonNumber.setTypeface(myFont);

            checkBoxSaveLogs = (CheckBox) findViewById(R.id.checkboxSaveLog);




            txtDeviceSerial.setTypeface(myFont);
            txtAppVersion.setTypeface(myFont);

            checkBoxSaveLogs.setTypeface(myFont);

            mBtnChangeAdminActivityPass= (Button) findViewById(R.id.btnChangeAdminActivityPass);
            mBtnChangeAdminActivityPass.setTypeface(myFont);


            mBtnID= (Button) findViewById(R.id.btnID);
            mBtnID.setTypeface(myFont);

            mBtnOpenStartTimeDialog = (AppCompatButton) findViewById(R.id.btnOpenStartTimeDialog);
            mBtnOpenEndTimeDialog = (AppCompatButton) findViewById(R.id.btnOpenEndTimeDialog);

            mTOpratingTime = (TextView) findViewById(R.id.tOpratingTime);
            mTOpratingTime.setTypeface(myFont);

            mTStartTime = (TextView) findViewById(R.id.tStartTime);
            mTStartTime.setTypeface(myFont);

            mTEndTime = (TextView) findViewById(R.id.tEndTime);
            mTEndTime.setTypeface(myFont);
            mBtnSave= (Button) findViewById(R.id.btnSave);
            mBtnSave.setTypeface(myFont);
            mBtnGetRegID= (Button) findViewById(R.id.btnGetRegID);
            mBtnGetRegID.setTypeface(myFont);

            try
            {
                // If the package lookup fails, only the version text stays blank.
                txtAppVersion.setText("نسخه " + getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName);

            }
            catch (PackageManager.NameNotFoundException nameNotFoundException)
            {
            }
            txtUrl =  (TextInputEditText)findViewById(R.id.txtUrl);

            mEdtTime =  (TextInputEditText)findViewById(R.id.edtTime);
            txtUrl.setTypeface(myFont);
            mEdtTime.setTypeface(myFont);

            // These key names, including the spelling Houre, must match the ones btnSave writes,
            // and the defaults 8 and 17 match the field defaults. Minutes are not zero-padded, so
            // 8:05 shows as "8 : 5", the same format onOkClick uses.
            String sTime =sharedPref.getInt("startTimeHoure",8)+" : "+sharedPref.getInt("startTimeMinute",0);
            String eTime =sharedPref.getInt("endTimeHoure",17)+" : "+sharedPref.getInt("endTimeMinute",0);
            startTimeHour=sharedPref.getInt("startTimeHoure",8);
            startTimeMinute=sharedPref.getInt("startTimeMinute",0);
            endTimeHour=sharedPref.getInt("endTimeHoure",17);
            endTimeMinute=sharedPref.getInt("endTimeMinute",0);
            mBtnOpenStartTimeDialog.setText(sTime);
            mBtnOpenEndTimeDialog.setText(eTime);
            checkBoxSaveLogs.setChecked(sharedPref.getBoolean("SaveLogs", false));


            CheckBox enableTrackingCb = (CheckBox)findViewById(R.id.enableTrackingCb);
            enableTrackingCb.setTypeface(myFont);

            // Set device serial number
            txtDeviceSerial.setText(getString(R.string.caption_device_serial) + AndroidSystemUtils.getDeviceId(this));

            // Set time interval value
            if(Empty.isNotEmpty(timeIntervalConfig)== true)
            {
                // The stored interval is in milliseconds and the field shows seconds, so 60000
                // becomes 60. A non-numeric stored value throws here and stops the rest of
                // setupUI.
                mEdtTime.setText(String.valueOf(Integer.parseInt(timeIntervalConfig.getValue()) / 1000));
            }
            else
            {
                // 60 seconds is only displayed when no interval row exists; nothing is stored
                // until btnSave runs.
                mEdtTime.setText("60");
            }

            // Set server url value

            if(Empty.isNotEmpty(urlConfig)== true)
            {
                txtUrl.setText(urlConfig.getValue());
            }
            else
            {
                txtUrl.setText("http://tracking-server.example:8080");
            }

            // Set enable tracking value
            if(Empty.isNotEmpty(enableTrackingConfig)== true)
            {
                // Only the exact value "1" checks the box; any other value, or no row at all,
                // leaves it unchecked.
                enableTrackingCb.setChecked(enableTrackingConfig.getValue().equals("1"));
            }
            else
            {
                enableTrackingCb.setChecked(false);
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item returns true, but only action_settings acts, opening the download page. A
        // failure to start a viewer is caught and logged.
        if (id == R.id.action_settings) {  try {
            goToUrl("http://downloads.example/download/Tracker.apk");
        } catch (Exception e){

            Log.e(TAG, e.getMessage(), e);
        }


        }

        return true;
    }

    private void goToUrl (String url) {
        // Starts whatever activity handles ACTION_VIEW for the URI; with none available,
        // startActivity throws ActivityNotFoundException, which the caller catches.
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }


    /// <summary>
    /// Saves changes into database tables
    /// </summary>
    public void btnSave(View v)
    {
        // The operating window is checked first; if the start is after the end, only the error
        // text is set and nothing is saved.
        TextView mTxtError = (TextView) findViewById(R.id.txtError);

        mTxtError.setTypeface(myFont);
        if(compareTimes( startTimeHour,endTimeHour, startTimeMinute,endTimeMinute)){
        try
        {
            mTxtError.setText("");
            TextInputEditText txtUrl = (TextInputEditText)findViewById(R.id.txtUrl);
            CheckBox enableTrackingCb = (CheckBox)findViewById(R.id.enableTrackingCb);
            txtUrl.setTypeface(myFont);
            enableTrackingCb.setTypeface(myFont );
            // These checks return before any config is written, so a rejected save leaves every
            // stored value unchanged.
            if(mEdtTime.getText().toString().length()<1){
                new ShowMessage(context).showToast("فیلد فاصله ارسال خالی است.");
                return;

            }
            // Only the length is checked, so any text of eight or more characters passes.
            if(txtUrl.getText().toString().length()<8){
                new ShowMessage(context).showToast("آدرس سرور را اصلاح نمایید.");
                return;

            }
            // Update Time interval
            int timeInterval;


            // Values below 30 seconds are raised to 30, so "10" stores 30000 and "45" stores
            // 45000. Non-digit text makes valueOf throw before anything is saved; the catch only
            // logs it and the screen stays open.
            if(Integer.valueOf(mEdtTime.getText().toString())<30){
                 timeInterval = (30 * 1000);
            }else {
                timeInterval = Integer.valueOf(mEdtTime.getText().toString()) * 1000;
            }

            if(Empty.isEmpty(timeIntervalConfig)== true)
            {
                timeIntervalConfig = new ApplicationConfig();
                timeIntervalConfig.setKey(ApplicationConfigTypes.TIME_INTERVAL.getApplicationConfigKey());
            }

            timeIntervalConfig.setValue(String.valueOf(timeInterval));
            trackingService.saveApplicationConfig(timeIntervalConfig);

            // Update Url
            String url = txtUrl.getText().toString().toLowerCase();

            if(Empty.isEmpty(urlConfig)== true)
            {
                urlConfig = new ApplicationConfig();
                urlConfig.setKey(ApplicationConfigTypes.SERVER_URL.getApplicationConfigKey());
            }

            // The config row gets the lowercased URL, while UserSetting below receives the text as
            // typed.
            urlConfig.setValue(url);
            trackingService.saveApplicationConfig(urlConfig);

            // Update enable tracking
            if(Empty.isEmpty(enableTrackingConfig)== true)
            {
                enableTrackingConfig = new ApplicationConfig();
                enableTrackingConfig.setKey(ApplicationConfigTypes.ENABLE_TRACKING.getApplicationConfigKey());
            }
            if(enableTrackingCb.isChecked()){

                enableTrackingConfig.setValue("1");}
            else
            {
                // The old value is read before it is overwritten with "0", so the SMS goes out
                // only when tracking changes from on to off. Saving again while it is off or unset
                // sends nothing. A server number of "0" means no SMS.
                if("1".equals(enableTrackingConfig.getValue())) {
                    UserSetting userSetting= new UserSetting(context);
                    if(!userSetting.getServerPhonNumber().equals("0")){
                        SmsClass smsClass = new SmsClass(context);
                        smsClass.sendSMS(userSetting.getServerPhonNumber(),"RADROID: Tracker Service turned off ");

                    }}

                enableTrackingConfig.setValue("0");}
            // Runs after both branches, so the flag row is written on every save, whether the box
            // is checked or not.
            trackingService.saveApplicationConfig(enableTrackingConfig);


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("startTimeHoure", startTimeHour);
            editor.putInt("startTimeMinute", startTimeMinute);
            editor.putInt("endTimeHoure", endTimeHour);
            editor.putInt("endTimeMinute", endTimeMinute);
            // commit writes synchronously, so the window values are stored before finish closes
            // the screen.
            editor.commit();
            SharedPreferences sharedPrefLogs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor logsEditor = sharedPrefLogs.edit();
            logsEditor.putBoolean("SaveLogs", checkBoxSaveLogs.isChecked() );
            logsEditor.commit();



            UserSetting userSetting = new UserSetting(context);
            // getUpdateRegIDUrl and getSearchIDUrl build their URLs from this address, which is
            // not lowercased.
            userSetting.setServerAddress(txtUrl.getText().toString());

            // finish is reached only when every step above succeeds; any exception keeps the
            // activity open, with the error only in the log.
            finish();
        }
        catch(Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);
        }}else{

            mTxtError.setText("خطا: زمان شروع سرویس، باید از زمان پایان آن کوچکتر باشد.");
        }
    }


    public boolean compareTimes(int startHoure,int endHoure,int startmMinute,int endmMinute){
        // Hours are compared first and minutes only on equal hours; equal times pass. For example,
        // 8:00 to 17:00 is true, 9:30 to 9:30 is true, 9:30 to 9:15 is false, and 22:00 to 6:00 is
        // false, so a window cannot cross midnight. The arguments are both hours first, then both
        // minutes.
        if(startHoure!=endHoure){

            if(startHoure<endHoure){
                return true;
            }
        }else{
            if(startmMinute<=endmMinute){
                return true;
            }
        }


        return false;

    }




    /// <summary>
    /// Unregisters the service receivers and closes the activity
    /// </summary>
    @Override
    public void onBackPressed()
    {
         // Back removes the two long-lived receivers before finishing, so service replies that
         // arrive later are not handled.
         LocalBroadcastManager.getInstance(this).unregisterReceiver(
                updateDeviceRegisterIDReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                searchIDReceiver);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed, such as the finish at the end of a successful
        // save.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateDeviceRegisterIDReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchIDReceiver);
    }

    @Override
    public void startSearchIDService(String id) {
        // Reached through the IDDialogFragment SearchID callback. It sends both the lookup URL and
        // the raw ID, and searchIDReceiver is the local listener for the SearchIDReceiver action.
        Intent myIntent = new Intent(this, SearchIDService.class);
        myIntent.putExtra("UrlAddress", getSearchIDUrl(id));
        myIntent.putExtra("SearchID", id);
        this.startService(myIntent);


    }

    public String getSearchIDUrl(String id){

        UserSetting userSetting= new UserSetting(context);
        // Uses the ID passed in rather than the stored one, since the stored ID changes only in
        // searchIDReceiver.
        return userSetting.getServerAddress() + "/DalnotraAPI/api/vehicleunit?" +
                "userid=" + id;

    }







    /**
     * Returns the Tracking Service instance
     */
    protected TrackingService getTrackerService() {
        return trackingService;
    }


    public void btnChangeAdminActivityPass_onClick(View view){
        // This activity is passed in as the SetPassword implementation; setPassword below stores
        // whatever password it receives in UserSetting.
        SetPasswordDialogFragment setPasswordDialogFragment = new SetPasswordDialogFragment(this,context);
        setPasswordDialogFragment.show(getFragmentManager(),"Dialog");
    }

    @Override
    public void setPassword(String password) {
        UserSetting userSetting = new UserSetting(context);
        userSetting.setPassword(password);
    }



    public void btnID_onClick(View view){
        IDDialogFragment idDialogFragment= new IDDialogFragment(this,context);
        idDialogFragment.show(getFragmentManager(),"DialogShow");
    }

    public void btnCenterPhonNumber_onClick(View view){
        PhonNumberDialogFragment phonNumberDialogFragment= new PhonNumberDialogFragment(context);
        phonNumberDialogFragment.show(getFragmentManager(),"DialogShow");
    }
    public void btnGetRegID_onClick(View view){
        UserSetting userSetting= new UserSetting(context);
        // A stored user ID of "0" shows an error dialog instead of the register ID update dialog.
        if(userSetting.getId().equals("0")){
            ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(context,"قبل از دریافت شناسه دستگاه شناسه ی کاربری خود را ثبت نمایید.");
            showEroorDialogFragment.show(getFragmentManager(),"DialogShow");

        }else {
            // Passes the current register ID, and this activity as the
            // StartUpdateDeviceRegIDService implementation.
            UpdateDeviceIDDialogFragment updateDeviceIDDialogFragment = new UpdateDeviceIDDialogFragment(this, getFirebaseRegId(), this);
            updateDeviceIDDialogFragment.show(getFragmentManager(), "Dialog");


        }
    }

    private String getFirebaseRegId() {
        UserSetting userSetting= new UserSetting(context);
        String regId = userSetting.getRegID();

        // TextUtils.isEmpty treats null and empty alike, and both yield the placeholder sentence,
        // which callers put into the URL and the dialog as if it were an ID.
        if (!TextUtils.isEmpty(regId))
            return  regId;
        else

            return "Firebase Reg Id is not received yet";
    }




    public void openStartTimeDialog_onClick(View view) {
        // The target button and its current time are passed so onOkClick can tell which field the
        // picked time belongs to.
        TimPickerDialogFragment timPickerDialogFragment = new TimPickerDialogFragment(this,this,mBtnOpenStartTimeDialog,startTimeHour,startTimeMinute);
        timPickerDialogFragment.show(getSupportFragmentManager(),"DialogShow");

    }
    public void openEndTimeDialog_onClick(View view) {
        TimPickerDialogFragment timPickerDialogFragment = new TimPickerDialogFragment(this,this,mBtnOpenEndTimeDialog,endTimeHour,endTimeMinute);
        timPickerDialogFragment.show(getSupportFragmentManager(),"DialogShow");

    }

    @Override
    public void onOkClick(int hour, int minute, AppCompatButton view) {

        // The button is matched by reference against the two fields. The text and the in-memory
        // time change at once, but they are stored only when btnSave runs.
        view.setText(String.valueOf(hour) + " : " + String.valueOf(minute));

        if(view.equals(mBtnOpenEndTimeDialog)){
            endTimeHour=hour;
            endTimeMinute=minute;

        }else if(view.equals(mBtnOpenStartTimeDialog)){

            startTimeHour=hour;
            startTimeMinute=minute;

        }
    }
}
