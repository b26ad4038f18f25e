/*
 * Runs the splash screen: the logo fades in, the introduction appears after a delay, and after
 * five seconds the screen either opens MainActivity, if the device is already active, or shows a
 * non-cancellable activation-code dialog. The entered code is sent to the ActivaionCodeCheck
 * service together with a URL built from the server address, the device identifier and the encoded
 * code. The result comes back as a local "CheckIMEIReceiver" broadcast, which is received only
 * while the activity is resumed. A positive result saves the active flag and the serial and then
 * routes through showDialogs to MainActivity; any other result shows the dialog again with a
 * toast.
 */
package com.dalnotra.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnotra.alarm.DialogFragment.ActivationCodeDialogFragment;
import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.service.ActivaionCodeCheck;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.AndroidSystemUtils;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.UserSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WelcomeActivity extends AppCompatActivity implements ActivationCodeDialogFragment.StartSearchActivationCode {
    private Animation animation;
    private ProgressBarManager progressBarManager;
    private Handler handler;
    private Typeface myFont;

    private LinearLayout mLytAppInrtroduction;
    private ImageView mImgLogo;
    /**
     * Delay in milliseconds before the introduction layout becomes visible.
     */
    private int DELAY_SHOW_TIME = 3000;
    /**
     * Initialized with the activity itself and used for settings, dialogs and toasts.
     */
    private Context context = this;

    /**
     * Created only after a successful activation, to store the serial.
     */
    private TrackingService trackingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");

        setContentView(R.layout.activity_welcome);

        mLytAppInrtroduction = (LinearLayout) findViewById(R.id.lytAppInrtroduction);
        mLytAppInrtroduction.setVisibility(View.INVISIBLE); //Hiding View
        // Hidden first, then shown after DELAY_SHOW_TIME (3000 ms).
        showAfter(mLytAppInrtroduction, DELAY_SHOW_TIME); //Showing View
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade);

        mImgLogo = (ImageView) findViewById(R.id.imgLogo);
        mImgLogo.startAnimation(animation);

        progressBarManager = new ProgressBarManager();



        // At 5000 ms this fires after the 3000 ms reveal, so routing or the dialog follows the
        // introduction; its runnable also schedules a further reveal of the same layout.
        showDialogAfter(5000);

    }

    public void startMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        // Unregisters the receiver before finishing, as onPause also does.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ActivationCodeReceiver);
        finish();

    }

    public void showActivationCodeDialog(){
        ActivationCodeDialogFragment activationCodeDialogFragment =new ActivationCodeDialogFragment(this,context);
        activationCodeDialogFragment.show(getFragmentManager(), "DialogShow");
        // Marks the dialog non-cancellable, so back and outside touches do not close it and only
        // OK does.
        activationCodeDialogFragment.setCancelable(false);
    }

    public void showDialogs() {
        UserSetting userSetting = new UserSetting(context);
        // An active device skips activation and goes straight to MainActivity; the splash screen
        // is finished so back does not return to it.
        if (userSetting.isActive()) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            showActivationCodeDialog();
        }

    }

    public String getSearchIMEIUrl(String deviceID, String code) throws
            UnsupportedEncodingException {
        UserSetting userSetting= new UserSetting(context);
        // The device identifier is added as is, while the code is URL-encoded: with server address
        // S, identifier D and code "a b&c", the result is S +
        // "/DalnotraAPI/api/imei?imei=D&code=a+b%26c".
        String url = userSetting.getServerAddress() +
                "/DalnotraAPI/api/imei?imei="+deviceID+"&code="+ URLEncoder.encode(code, "UTF-8");
        return url;
    }

    public void showAfter(final View view, int time) { //changing visibility
        final Handler handler = new Handler();
        // Created on the main thread in onCreate, so the delayed runnable runs there and may
        // change view visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                handler.removeCallbacksAndMessages(null);
            }
        }, time);
    }

    public void showDialogAfter(int time) { //showing introduction and dialogs after a delay
        // Kept in a field so onDestroy can cancel the pending runnable.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAfter(mLytAppInrtroduction, DELAY_SHOW_TIME);
                showDialogs();
                handler.removeCallbacksAndMessages(null);
            }
        }, time);
    }

    @Override
    public void StartActivationCodeCheckService(String activationCode) {
        // The progress dialog opens before the service starts, and the receiver closes it when a
        // result broadcast arrives.
        progressBarManager.openProgreesDialog(context,myFont);

        Intent myIntent = new Intent(this, ActivaionCodeCheck.class);
        // The code goes in as "CheckIMEIData"; the receiver reads an extra of that name from the
        // result and saves it as the serial.
        myIntent.putExtra("CheckIMEIData",activationCode);
        try {

            myIntent.putExtra("UrlAddress",getSearchIMEIUrl(AndroidSystemUtils.getDeviceId(this),activationCode));
            startService(myIntent);
        } catch (UnsupportedEncodingException e) {
            new ShowMessage(context).showToast("\u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0627 \u062f\u0642\u062a \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");

        }

    }

    private BroadcastReceiver ActivationCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            progressBarManager.closeProgressDialog();
            // A missing status extra defaults to false and takes the failure path.
            boolean isOk = intent.getBooleanExtra("CheckIMEIResponseStatus", false);
            if (isOk) {//success

                try {
                    UserSetting userSetting = new UserSetting(context);
                    // The response must be the exact string "true"; any other value shows the
                    // dialog again, and a missing extra throws and lands in the catch below.
                    if (intent.getStringExtra("CheckIMEIResponse").equals("true")) {
                        userSetting.setActive(true);
                        new ShowMessage(context).showToast("\u0639\u0645\u0644\u06cc\u0627\u062a \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f");
                        //Save activation serial to application config
                        trackingService = new TrackingServiceImpl(WelcomeActivity.this);
                        // The serial is stored under the key defined by DEVICE_DALNOTRA_SERIAL.
                        trackingService.createApplicationConfig(ApplicationConfigTypes.DEVICE_DALNOTRA_SERIAL.getApplicationConfigKey(),
                                intent.getStringExtra("CheckIMEIData"));
                        // isActive is now true, so showDialogs opens MainActivity.
                        showDialogs();
                    } else {
                        showActivationCodeDialog();
                        new ShowMessage(context).showToast("\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u06a9\u062f \u0641\u0639\u0627\u0644 \u0633\u0627\u0632\u06cc \u0631\u0627 \u0628\u0627 \u062f\u0642\u062a \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");

                    }
                } catch (Exception ex) {
                    // Any exception in the block above leads here, including one from saving the
                    // config, and the dialog is not shown again.
                    new ShowMessage(context).showToast("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0634\u0645\u0627 \u0628\u0627 \u0633\u0631\u0648\u0631.");
                }
            } else {
                // On a failed status the dialog comes back so the user can try again.
                showActivationCodeDialog();
                new ShowMessage(context).showToast("\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means results are handled only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(ActivationCodeReceiver,
                new IntentFilter("CheckIMEIReceiver"));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregisters right after the default back handling.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ActivationCodeReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ActivationCodeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash delay that has not run yet opens nothing once the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
