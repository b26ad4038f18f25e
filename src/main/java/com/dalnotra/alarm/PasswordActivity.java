/*
 * Gates the tracker settings screen behind the stored setting password. onCreate builds a
 * TrackingServiceImpl tied to this activity before setting the layout. When btn is called with the
 * clicked view, it reads the saved password through that service and compares it with the typed
 * text. On a mismatch it shows an error; on a match it opens TrackerSettingActivity and closes
 * this screen.
 */
package com.dalnotra.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;

public class PasswordActivity extends AppCompatActivity {

    private TrackingService trackingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before btn runs, because btn reads the stored password through it.
        trackingService = new TrackingServiceImpl(this);

        setupUI();
    }

    private void setupUI() {
        // Content View
        setContentView(R.layout.activity_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.password, menu);
        return true;
    }


	public void btn(View v){
		EditText txtPass=(EditText) findViewById(R.id.txtpass);
		TextView lblError=(TextView) findViewById(R.id.lblerror);
		String password = trackingService.retrieveApplicationConfigValue(ApplicationConfigTypes.SETTING_PASSWORD.getApplicationConfigKey());
		// The comparison is exact and case-sensitive; a mismatch keeps this screen open with the
		// error text.
		if (!password.equals(txtPass.getText().toString()) )
			lblError.setText(R.string.message_invalid_password);
			else{
			Intent i = new Intent(this, TrackerSettingActivity.class);
			// CLEAR_TOP closes any activities above an existing TrackerSettingActivity in the task
			// rather than stacking a second copy.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// Removing this screen means Back does not return to the password prompt.
			finish();

		}
	}

    /**
     * Gets the tracker service.
     * @return trackerService
     */
    protected TrackingService getTrackerService() {
        // Holds null until onCreate has run.
        return trackingService;
    }
}
