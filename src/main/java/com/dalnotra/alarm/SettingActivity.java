/*
 * Lets the user change the stored setting password. onCreate creates the tracking service before
 * setting the layout. btn first compares the current-password field with the stored value, then
 * checks that the two new-password fields match. Only when both checks pass does it hand the new
 * value to the service under the same key and close. The service is exposed to BaseActivity
 * through the overridden getTrackerService.
 */
package com.dalnotra.alarm;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;

public class SettingActivity extends BaseActivity {

    private TrackingService trackingService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setupUI so that btn can both read and write the password config.
        trackingService = new TrackingServiceImpl(this);
        setupUI();
    }


    private void setupUI() {
        // Content View
        setContentView(R.layout.activity_setting);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

	public void btn(View v) {
		EditText CurrentPass = (EditText) findViewById(R.id.CurrentPass);
		EditText pass = (EditText) findViewById(R.id.Pass);
		EditText pass2 = (EditText) findViewById(R.id.pass2);
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        String settingPassword = trackingService.retrieveApplicationConfigValue(ApplicationConfigTypes.SETTING_PASSWORD.getApplicationConfigKey());
		// Checks run in order and only the first failure's message is shown; two empty new fields
		// still count as matching.
		if (!settingPassword.equals(CurrentPass.getText().toString())) {
			txtMessage.setText(R.string.message_password_does_not_match_current);
		} else if (!(pass.getText().toString()).equals(pass2.getText().toString())) {
			txtMessage.setText(R.string.message_passwords_does_not_match);
		} else {
			// Stores under the same key that PasswordActivity reads, so the next unlock must use
			// this value.
			trackingService.createApplicationConfig(ApplicationConfigTypes.SETTING_PASSWORD.getApplicationConfigKey(),
					pass.getText().toString());

            // The activity closes only on success; after any failed check it stays open with its
            // message.
            finish();

		}
	}

    /**
     * Gets the tracker service.
     *
     * @return trackerService
     */
    @Override
    protected TrackingService getTrackerService() {
        // Fulfils the inherited getTrackerService contract with the service created in onCreate.
        return trackingService;
    }




}
