/*
 * Runs WelcomeActivity under Robolectric. After 5 s of main-looper idling, the activation dialog
 * shows the device's ANDROID_ID. Each code typed is sent to the test server's imei endpoint, and
 * each refusal brings a toast and a new dialog while the app stays inactive. The second test
 * presses back during the splash and checks that no activity is started once the delay has passed.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dalnotra.alarm.utils.UserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job a of issue 4: the activation, a licence check the stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTest {

    @Test
    public void refusedCodeBringsTheDialogBack() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Idling 5000 ms of the main looper lets the splash delay pass so the dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // An empty code is still sent, with code= empty in the query, and is refused the same way.
        for (String code : new String[]{"12345", ""}) {
            View dialog = dialogView(welcome);
            assertEquals("a1b2c3", text(dialog, R.id.tDeviceID));
            type(dialog, R.id.txtActivationCode, code);
            dialog.findViewById(R.id.btnOk).performClick();
            serve("");
            assertEquals("GET /DalnotraAPI/api/imei?imei=a1b2c3&code=" + code,
                    server.requests.get(server.requests.size() - 1));
            assertEquals("فعالسازی انجام نشد، لطفا کد فعال سازی را با دقت وارد نمایید.", toast());
            View again = dialogView(welcome);
            // A new dialog object, not the old one left open.
            assertTrue(again != null && again != dialog);
        }
        assertFalse(new UserSetting(app).isActive());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
