/*
 * Drives the main, about and contact screens with Robolectric against the test's tracking server.
 * Each test clicks buttons and checks the intents they start, the password dialog in front of the
 * tracker settings, and the update prompt, whose content comes from the server's update fields.
 * assertOpens is the shared check: it matches a started intent either by class or by action and
 * data. startWithUpdate sets the server's answer, builds the main screen and runs the next started
 * service so that the prompt can appear. Dialogs are found through the fragment tagged DialogShow,
 * also after the activity is recreated.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnotra.alarm.android.receiver.TrackingAlarmReceiver;
import com.dalnotra.alarm.utils.UserSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs b to d of issue 4: the main screen, the update prompt, the about and contact screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /** Clicks each view and checks the screen it started: a class, or an action and an address. */
    static void assertOpens(android.app.Activity activity, int[] ids, Object[] targets) {
        assertOpens(activity, activity.getWindow().getDecorView(), ids, targets);
    }

    /**
     * Each click is paired with the next started intent in order, so a click that starts nothing,
     * or more than one activity, throws the pairing off. A Class target is compared by component
     * name. Any other target is compared with the action and the data string joined by one space,
     * for example ACTION_VIEW, a space, then the link.
     */
    static void assertOpens(android.app.Activity activity, View root, int[] ids, Object[] targets) {
        for (int i = 0; i < ids.length; i++) {
            root.findViewById(ids[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (targets[i] instanceof Class) {
                assertEquals(((Class<?>) targets[i]).getName(), next.getComponent().getClassName());
            } else {
                assertEquals(targets[i], next.getAction() + " " + next.getDataString());
            }
        }
    }

    /**
     * The update fields must be set before the service runs, because the prompt is decided from
     * the server's answer. serve with an empty suffix runs whatever service was started next.
     */
    MainActivity startWithUpdate(int versionCode, boolean force) throws Exception {
        server.update.VersionCode = versionCode;
        server.update.ForceUpdate = force;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        serve("");
        return main;
    }

    @Test
    public void buttonsOpenTheirScreensAndSettingsAskThePassword() throws Exception {
        MainActivity main = startWithUpdate(38, false);
        // Setting up the main screen schedules an alarm whose pending intent targets
        // TrackingAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertEquals(TrackingAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        main.findViewById(R.id.btnMap).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        // The class name and the start_from extra are joined into one string, so the map must be
        // opened with start_from 1.
        assertEquals(MapsActivity.class.getName() + 1, map.getComponent().getClassName() + map.getIntExtra("start_from", 0));
        assertOpens(main, new int[]{R.id.btnAddPoint, R.id.btnEditPoint, R.id.btnMessageList, R.id.btnLog,
                        R.id.btnPassword, R.id.btnSetting, R.id.btnAboutUs, R.id.btnContactUs},
                new Object[]{AddPointActivity.class, EditPointActivity.class, MessageListActivity.class,
                        LogActivity.class, PasswordActivity.class, SettingActivity.class,
                        AboutUsActivity.class, ContactUsActivity.class});

        // With 4321 stored as the password, typing 123456 must show the error and start nothing;
        // only after that does 4321 open the tracker settings.
        new UserSetting(app).setPassword("4321");
        click(main, R.id.btnTrackerSetting);
        View login = dialogView(main);
        type(login, R.id.txtPassword, "123456");
        login.findViewById(R.id.btnOk).performClick();
        TextView error = login.findViewById(R.id.tError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("لطفا رمز خود را به درستی وارد نمایید.", error.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        type(login, R.id.txtPassword, "4321");
        assertOpens(main, login, new int[]{R.id.btnOk}, new Object[]{TrackerSettingActivity.class});
    }

    @Test
    public void newerVersionAsksAndOkOpensTheDownloadLink() throws Exception {
        MainActivity main = startWithUpdate(39, false);
        View dialog = dialogView(main);
        assertEquals("نسخه ی جدیدی از برنامه موجود می باشد، آیا مایل به دریافت آخرین نسخه هستید؟",
                text(dialog, R.id.tQuestion));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnCancel).getVisibility());
        // Version 39 is newer than the 38 the app reports, so the prompt shows with a cancel
        // button. OK opens the server's download link, and once the looper idles the dialog is
        // gone.
        assertOpens(main, dialog, new int[]{R.id.btnOk}, new Object[]{Intent.ACTION_VIEW + " " + server.update.DownloadLink});
        idle();
        assertNull(dialogView(main));
    }

    /** A forced update leaves no way but OK; the same version or a failed request asks nothing. */
    @Test
    public void updatePromptBranches() throws Exception {
        // The cases run in this order. Version 40, forced, hides cancel and makes the fragment not
        // cancelable. Version 38, forced, asks nothing because it is not newer. A failed update
        // request asks nothing, even for version 45.
        MainActivity forced = startWithUpdate(40, true);
        assertEquals(View.GONE, dialogView(forced).findViewById(R.id.btnCancel).getVisibility());
        assertFalse(((DialogFragment) forced.getFragmentManager().findFragmentByTag("DialogShow")).isCancelable());

        assertNull(dialogView(startWithUpdate(38, true)));
        server.updateFails = true;
        assertNull(dialogView(startWithUpdate(45, true)));
    }

    /** The update question and the login still work after the system recreates the screen. */
    @Test
    public void dialogsWorkAfterTheScreenIsRecreated() throws Exception {
        server.update.VersionCode = 40;
        server.update.ForceUpdate = true;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        serve("");
        // Recreating builds a new activity instance, so the dialog is looked up again through the
        // new instance's fragment manager, and the forced state must carry over.
        c.recreate();
        View dialog = dialog(c.get(), "DialogShow");
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        assertFalse(((DialogFragment) c.get().getFragmentManager().findFragmentByTag("DialogShow")).isCancelable());
        assertOpens(c.get(), dialog, new int[]{R.id.btnOk}, new Object[]{Intent.ACTION_VIEW + " " + server.update.DownloadLink});
        idle();

        // The login dialog is opened before the recreate and found again afterwards. No password
        // is stored in this test, and 123456 is accepted.
        click(c.get(), R.id.btnTrackerSetting);
        c.recreate();
        View login = dialog(c.get(), "DialogShow");
        type(login, R.id.txtPassword, "123456");
        assertOpens(c.get(), login, new int[]{R.id.btnOk}, new Object[]{TrackerSettingActivity.class});
    }

    @Test
    public void aboutAndContactShowTheirTextsAndOpenTheirLinks() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("3.8", text(about, R.id.txtVersion));
        // The WebViews are checked through the data last loaded with a base URL, not through a
        // text view.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.txtAboutUsText)).getLastLoadDataWithBaseURL()
                .data.contains("شرکت نمونه پردازان"));
        assertTrue(shadowOf((WebView) about.findViewById(R.id.txtAboutUsText2)).getLastLoadDataWithBaseURL()
                .data.contains("ردروید از زمان نصب"));
        assertOpens(about, new int[]{R.id.btnInstagram, R.id.btnTelegram, R.id.btnDalnotra}, new Object[]{
                Intent.ACTION_VIEW + " http://www.instagram.com/sample_company",
                Intent.ACTION_VIEW + " http://www.tlgrm.me/sample_channel",
                Intent.ACTION_VIEW + " http://www.sample-company.example"});

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The first contact row dials a number; the other rows open web links, in the order of the
        // ids.
        assertOpens(contact, new int[]{R.id.layoutContactDalnotra, R.id.layoutDalnotraCanal,
                R.id.layoutDalnoTraTelegram, R.id.layoutDalnotraInstagram, R.id.layoutDalnotraSite}, new Object[]{
                Intent.ACTION_DIAL + " tel:02100000000",
                Intent.ACTION_VIEW + " http://www.tlgrm.me/example_channel",
                Intent.ACTION_VIEW + " http://www.tlgrm.me/example_support",
                Intent.ACTION_VIEW + " http://www.instagram.com/example_company",
                Intent.ACTION_VIEW + " http://www.company.example"});
    }
}
