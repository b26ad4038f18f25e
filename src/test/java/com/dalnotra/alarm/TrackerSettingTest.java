/*
 * Tests the tracker settings screen, its time, centre-number, password, user-id and device-id
 * dialogs, and the PasswordActivity and SettingActivity screens in Robolectric. Each test opens a
 * screen, types and clicks, then checks toasts, error views, the UserSetting store, config read
 * back through TrackingServiceImpl, sent SMS, and the requests and registration ids the test
 * server records. Calls to serve come between a click and the checks on the server. Several tests
 * reopen or recreate the screen to check that saved values and open dialogs survive.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.helpers.PointGroupDB;
import com.dalnotra.alarm.models.PointGroup;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.UserSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs a to c of issue 3: the tracker settings screen, its dialogs and the two password screens. */
@RunWith(RobolectricTestRunner.class)
public class TrackerSettingTest extends AppTest {
    /**
     * Holds the stored user values the dialogs save into, so tests can preset an id or
     * registration id and check what was saved.
     */
    UserSetting user;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        user = new UserSetting(app);
    }

    static TrackerSettingActivity open() {
        // setup runs create through resume, so the screen has already loaded the stored settings.
        return Robolectric.buildActivity(TrackerSettingActivity.class).setup().get();
    }

    /** Clicks the screen's last view, the button that carries its android:onClick. */
    static void clickLast(Activity a) {
        // The content frame's first child is the layout root, and its last child is the one
        // clicked.
        ViewGroup g = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        g.getChildAt(g.getChildCount() - 1).performClick();
    }

    static String config(ApplicationConfigTypes type) {
        // Looks the value up by the type's config key; null means it was never stored, as after
        // the refused save below.
        return new TrackingServiceImpl(app).retrieveApplicationConfigValue(type.getApplicationConfigKey());
    }

    private void pickTime(View screen, TrackerSettingActivity a, int button, int hour, int minute) {
        // Opens the time dialog with the given button, sets hour and minute on its picker and
        // confirms with OK.
        click(screen, button);
        View d = dialog(a, "DialogShow");
        TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        click(d, R.id.btnOK);
    }

    @Test
    public void savingChecksTheFieldsStoresThemAndShowsThemOnReopening() {
        TrackerSettingActivity a = open();
        View s = root(a);
        // Defaults on a fresh install: interval 60, tracking off, start time 8 : 0.
        assertEquals("60", text(s, R.id.edtTime));
        assertEquals("http://tracking-server.example:8080", text(s, R.id.txtUrl));
        assertFalse(((CheckBox) s.findViewById(R.id.enableTrackingCb)).isChecked());
        assertEquals("8 : 0", text(s, R.id.btnOpenStartTimeDialog));

        type(s, R.id.edtTime, "");
        click(s, R.id.btnSave);
        assertEquals("فیلد فاصله ارسال خالی است.", toast());
        type(s, R.id.edtTime, "10");
        type(s, R.id.txtUrl, "http://");
        click(s, R.id.btnSave);
        assertEquals("آدرس سرور را اصلاح نمایید.", toast());
        type(s, R.id.txtUrl, server.getAddress());
        // A start of 17:01 is after the default end of 17:0, so saving is refused with the error
        // text and no config is written.
        pickTime(s, a, R.id.btnOpenStartTimeDialog, 17, 1);
        click(s, R.id.btnSave);
        assertEquals("خطا: زمان شروع سرویس، باید از زمان پایان آن کوچکتر باشد.", text(s, R.id.txtError));
        assertNull(config(ApplicationConfigTypes.TIME_INTERVAL));

        // A fresh install with tracking unticked: everything is saved and the screen closes.
        pickTime(s, a, R.id.btnOpenStartTimeDialog, 9, 30);
        // The stored interval, 30000, reads back as 30 when the screen is reopened, so the field
        // shows a thousandth of the stored value.
        click(s, R.id.btnSave);
        assertTrue(a.isFinishing());
        assertEquals("30000", config(ApplicationConfigTypes.TIME_INTERVAL));
        assertEquals("0", config(ApplicationConfigTypes.ENABLE_TRACKING));
        assertEquals(server.getAddress(), config(ApplicationConfigTypes.SERVER_URL));

        View again = root(open());
        assertEquals("30", text(again, R.id.edtTime));
        assertEquals("9 : 30", text(again, R.id.btnOpenStartTimeDialog));
        assertEquals("17 : 0", text(again, R.id.btnOpenEndTimeDialog));
    }

    @Test
    public void switchingTrackingOffTextsTheCentreNumberTheDialogSet() {
        TrackerSettingActivity a = open();
        View s = root(a);
        click(s, R.id.btnCenterPhonNumber);
        View d = dialog(a, "DialogShow");
        // A ten-digit number is refused with the error shown and the stored number left at 0,
        // while the eleven-digit one is saved.
        type(d, R.id.txtServerPhonNumber, "0912345678");
        click(d, R.id.btnOk);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tError).getVisibility());
        assertEquals("0", user.getServerPhonNumber());
        type(d, R.id.txtServerPhonNumber, "09123456789");
        click(d, R.id.btnOk);
        assertEquals("09123456789", user.getServerPhonNumber());

        ((CheckBox) s.findViewById(R.id.enableTrackingCb)).setChecked(true);
        // Turning tracking on saves 1 and sends no SMS; only switching it off again, from the
        // reopened screen, texts the centre number.
        click(s, R.id.btnSave);
        assertEquals("1", config(ApplicationConfigTypes.ENABLE_TRACKING));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        View again = root(open());
        CheckBox tracking = (CheckBox) again.findViewById(R.id.enableTrackingCb);
        assertTrue(tracking.isChecked());
        tracking.setChecked(false);
        click(again, R.id.btnSave);
        assertEquals("0", config(ApplicationConfigTypes.ENABLE_TRACKING));
        assertEquals("09123456789", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void changePasswordDialogStoresAMatchingNewPassword() {
        TrackerSettingActivity a = open();
        click(a, R.id.btnChangeAdminActivityPass);
        View d = dialog(a, "Dialog");
        // The old-password field is hidden in this dialog, so only the new password and its repeat
        // are compared.
        assertEquals(View.GONE, d.findViewById(R.id.txtOlderPass).getVisibility());
        type(d, R.id.txtNewPass, "1111");
        type(d, R.id.txtReNewPass, "2222");
        click(d, R.id.btnOk);
        assertEquals("رمزهای وارد شده با هم یکسان نیستند.", text(d, R.id.tError));
        type(d, R.id.txtReNewPass, "1111");
        click(d, R.id.btnOk);
        assertEquals("1111", user.getPassword());
    }

    @Test
    public void userIdDialogSearchesTheIdAndANewIdEmptiesThePointGroups() throws Exception {
        PointGroup group = new PointGroup();
        group.setPointGroupPk(3);
        group.setPointGroupName("g");
        new PointGroupDB(app).insert(group);
        ActivityController<TrackerSettingActivity> c = Robolectric.buildActivity(TrackerSettingActivity.class).setup();
        TrackerSettingActivity a = c.get();
        click(a, R.id.btnID);
        View d = dialog(a, "DialogShow");
        // An empty id shows the error, while id 42 sends a vehicleunit query with userid=42, is
        // stored, and empties the local point groups, such as group 3 inserted above.
        click(d, R.id.btnOk);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tError).getVisibility());
        type(d, R.id.txtID, "42");
        click(d, R.id.btnOk);
        serve("");
        assertTrue(server.requests.contains("GET /DalnotraAPI/api/vehicleunit?userid=42"));
        assertEquals("42", user.getId());
        assertEquals(0, new PointGroupDB(app).getAll().size());
        c.pause().stop().destroy();
        // Neither receiver may be heard after the screen is destroyed.
        assertFalse(heard("SearchIDReceiver") || heard("UpdateRegisterIDReceiver"));
    }

    @Test
    public void deviceIdButtonNeedsAUserIdThenSendsTheRegistrationId() throws Exception {
        TrackerSettingActivity a = open();
        click(a, R.id.btnGetRegID);
        // Without a user id, the device-id button only shows an error.
        assertEquals("قبل از دریافت شناسه دستگاه شناسه ی کاربری خود را ثبت نمایید.", text(dialog(a, "DialogShow"), R.id.tError));

        user.setId("42");
        user.setRegID("reg-7");
        click(a, R.id.btnGetRegID);
        View d = dialog(a, "Dialog");
        assertEquals("reg-7", text(d, R.id.tRegID));
        click(d, R.id.btnOk);
        // Confirming sends the registration id, which the server keeps under user 42.
        serve("");
        assertEquals("reg-7", server.registrationIds.get("42"));
        assertEquals("ذخیره شد.", toast());
    }

    /** Each dialog of the screen is shown again and works after the system recreates the screen. */
    @Test
    public void dialogsWorkAfterTheScreenIsRecreated() throws Exception {
        ActivityController<TrackerSettingActivity> c = Robolectric.buildActivity(TrackerSettingActivity.class).setup();
        // Each step opens a dialog, recreates the screen and completes the dialog in the new
        // instance; the end-time picker comes back at the default 17:0, and a minute of 45 updates
        // the button.
        click(c.get(), R.id.btnOpenEndTimeDialog);
        c.recreate();
        View d = dialog(c.get(), "DialogShow");
        TimePicker picker = (TimePicker) d.findViewById(R.id.timePicker);
        assertEquals("17:0", picker.getCurrentHour() + ":" + picker.getCurrentMinute());
        picker.setCurrentMinute(45);
        click(d, R.id.btnOK);
        assertEquals("17 : 45", text(c.get(), R.id.btnOpenEndTimeDialog));

        click(c.get(), R.id.btnCenterPhonNumber);
        c.recreate();
        d = dialog(c.get(), "DialogShow");
        type(d, R.id.txtServerPhonNumber, "09123456789");
        click(d, R.id.btnOk);
        assertEquals("09123456789", user.getServerPhonNumber());

        click(c.get(), R.id.btnChangeAdminActivityPass);
        c.recreate();
        d = dialog(c.get(), "Dialog");
        type(d, R.id.txtNewPass, "1111");
        type(d, R.id.txtReNewPass, "1111");
        click(d, R.id.btnOk);
        assertEquals("1111", user.getPassword());

        click(c.get(), R.id.btnGetRegID);
        c.recreate();
        d = dialog(c.get(), "DialogShow");
        assertEquals("قبل از دریافت شناسه دستگاه شناسه ی کاربری خود را ثبت نمایید.", text(d, R.id.tError));
        // Closes the error dialog before the next step opens another.
        click(d, R.id.btnOk);

        click(c.get(), R.id.btnID);
        c.recreate();
        d = dialog(c.get(), "DialogShow");
        type(d, R.id.txtID, "42");
        click(d, R.id.btnOk);
        serve("");
        assertEquals("42", user.getId());

        // With id 42 now saved, the device-id button shows the registration dialog instead of the
        // error.
        user.setRegID("reg-7");
        click(c.get(), R.id.btnGetRegID);
        c.recreate();
        d = dialog(c.get(), "Dialog");
        assertEquals("reg-7", text(d, R.id.tRegID));
        click(d, R.id.btnOk);
        serve("");
        assertEquals("reg-7", server.registrationIds.get("42"));
    }

    @Test
    public void passwordActivityRefusesAWrongPasswordAndOpensSettingsOnTheRightOne() {
        PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // 1234 is refused with the invalid-password text, while 123456 opens the tracker settings
        // screen.
        type(a, R.id.txtpass, "1234");
        clickLast(a);
        assertEquals(a.getString(R.string.message_invalid_password), text(a, R.id.lblerror));
        type(a, R.id.txtpass, "123456");
        clickLast(a);
        assertEquals(TrackerSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingActivityChangesThePasswordThatPasswordActivityThenTakes() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View s = root(a);
        // The current password must match (here 123456), then the two new entries must match
        // before the screen closes.
        type(s, R.id.CurrentPass, "000000");
        clickLast(a);
        assertEquals(a.getString(R.string.message_password_does_not_match_current), text(s, R.id.txtMessage));
        type(s, R.id.CurrentPass, "123456");
        type(s, R.id.Pass, "777");
        type(s, R.id.pass2, "778");
        clickLast(a);
        assertEquals(a.getString(R.string.message_passwords_does_not_match), text(s, R.id.txtMessage));
        type(s, R.id.pass2, "777");
        clickLast(a);
        assertTrue(a.isFinishing());

        // PasswordActivity now accepts the new password 777 and finishes.
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(p, R.id.txtpass, "777");
        clickLast(p);
        assertTrue(p.isFinishing());
    }
}
