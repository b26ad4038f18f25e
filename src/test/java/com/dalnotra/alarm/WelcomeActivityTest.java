package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.utils.UserSetting;
import com.dalnotra.stubs.server.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job a of issue 4: the activation, a licence check the stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void refusedCodeBringsTheDialogBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrackingServer server = TrackingServer.start(0);
        try {
            new UserSetting(app).setServerAddress(server.getAddress());
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            for (String code : new String[]{"12345", ""}) {
                View dialog = MainActivityTest.dialogView(welcome);
                assertEquals("a1b2c3", ((TextView) dialog.findViewById(R.id.tDeviceID)).getText().toString());
                ((EditText) dialog.findViewById(R.id.txtActivationCode)).setText(code);
                dialog.findViewById(R.id.btnOk).performClick();
                MainActivityTest.runStartedService(app);
                assertEquals("GET /DalnotraAPI/api/imei?imei=a1b2c3&code=" + code,
                        server.requests.get(server.requests.size() - 1));
                assertEquals("فعالسازی انجام نشد، لطفا کد فعال سازی را با دقت وارد نمایید.",
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtError)).getText().toString());
                View again = MainActivityTest.dialogView(welcome);
                assertTrue(again != null && again != dialog);
            }
            assertFalse(new UserSetting(app).isActive());
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
