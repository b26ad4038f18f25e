/*
 * Tests the tracking flow under Robolectric. A test sets the ENABLE_TRACKING config and the local
 * clock, and plants a last-known fix on the shadow LocationManager. It then schedules
 * TrackingAlarmReceiver, fires it through the shadow AlarmManager, and checks what was stored and
 * what reached the test server after serve. The helpers share JVM-wide state: at() replaces the
 * default time zone, which setUp saves and tearDown restores, and fireAlarm depends on the
 * receiver scheduling a new alarm each time it fires. The other tests pin down the time window,
 * the interval's units, the gpsOff flag, config rows and how saved positions become records.
 */
package com.dalnotra.alarm;

import static com.dalnotra.alarm.TrackerSettingTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalnotra.alarm.android.receiver.TrackingAlarmReceiver;
import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.dao.impl.ApplicationConfigDaoImpl;
import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.models.VehicleUnitRecord;
import com.dalnotra.alarm.service.TrackingService;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.SavedPositionsRecord;
import com.dalnotra.alarm.utils.TimeCheck;
import com.dalnotra.alarm.utils.UserSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Jobs d and e of issue 3 (the tracking alarm, LogActivity) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AppTest {
    /**
     * Built fresh in setUp after the user id is set; tests read and write positions and config
     * through it.
     */
    TrackingService tracking;
    /**
     * The default time zone found at setUp, put back in tearDown because at() changes it for the
     * whole JVM.
     */
    TimeZone zone;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        zone = TimeZone.getDefault();
        // The id "42" is what the tests expect as VehicleUnitPk in sent and converted records.
        new UserSetting(app).setId("42");
        tracking = new TrackingServiceImpl(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock (through the default time zone) to hour:minute and 30 seconds. */
    static void at(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long day = 86400000L;
        long now = ((utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60 + utc.get(Calendar.SECOND)) * 1000L;
        // Adding a day before the modulo keeps the result non-negative, since Java's % keeps the
        // sign of the dividend. For example, at 10:00:00 UTC, asking for 12:00 gives (43,230,000 −
        // 36,000,000 + 86,400,000) % 86,400,000 = 7,230,000 ms. The 30 seconds leave half a minute
        // either way before the minute can change during a test.
        long offset = (((hour * 60 + minute) * 60 + 30) * 1000L - now + day) % day;
        // Offsets over twelve hours are folded to the negative side to stay within ±12 h. For
        // example, asking for 08:00 at 20:00:00 UTC gives 43,230,000, which becomes −43,170,000.
        // Only the clock matters, so the date may shift by a day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
    }

    static LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Speed 5 and time 1000000 are fixed for every fix; only the provider and the coordinates vary
     * between tests.
     */
    static void fix(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(5);
        l.setTime(1000000);
        shadowOf(locations()).setLastKnownLocation(provider, l);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the tracking alarm as AlarmManager would; returns the next alarm's delay. */
    static long fireAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Read before firing, so the returned value is the delay counted from the moment of
        // firing.
        long fired = SystemClock.elapsedRealtime();
        alarms().fireAlarm(alarm);
        idle();
        // Throws a NullPointerException if the receiver scheduled no new alarm, so each caller
        // also checks that the receiver re-arms itself, even on firings that store nothing.
        return alarms().peekNextScheduledAlarm().triggerAtTime - fired;
    }

    static void trackingOn(String value) {
        new TrackingServiceImpl(app).createApplicationConfig(ApplicationConfigTypes.ENABLE_TRACKING.getApplicationConfigKey(), value);
    }

    @Test
    public void alarmStoresTheFixAndTheSenderDeliversAndDeletesIt() throws Exception {
        trackingOn("1");
        at(12, 0);
        fix(LocationManager.GPS_PROVIDER, 35.7, 51.4);
        TrackingAlarmReceiver.setAlarm(app, 0);
        // 60000 ms is the spacing the receiver uses when the test has set no TIME_INTERVAL.
        assertEquals(60000, fireAlarm());
        Position stored = tracking.getAllNotSentPosition().get(0);
        assertEquals(35.7, stored.getLatitude(), 0);
        // A GPS fix leaves gpsOff at 0; compare gpsOffIsFlaggedOnANetworkFix.
        assertEquals(0, stored.getGpsOff());

        serve("");
        assertEquals(1, server.vehicleUnitRecords.size());
        assertEquals("42", server.vehicleUnitRecords.get(0).VehicleUnitPk);
        // Record coordinates are strings, so the longitude is compared as "51.4".
        assertEquals("51.4", server.vehicleUnitRecords.get(0).Longitude);
        // Once the send succeeds, nothing is left among the unsent positions.
        assertEquals(0, tracking.getAllNotSentPosition().size());
    }

    @Test
    public void aRefusalKeepsThePositionAndTrackingOffOrOutsideTheWindowStoresNothing() throws Exception {
        trackingOn("1");
        // 08:00 is the first allowed minute, so this firing stores a fix.
        at(8, 0);
        fix(LocationManager.GPS_PROVIDER, 35.7, 51.4);
        server.refuseRecords = true;
        TrackingAlarmReceiver.setAlarm(app, 0);
        fireAlarm();
        serve("");
        assertEquals(1, tracking.getAllNotSentPosition().size());

        // 17:01 is past the window; the count of 1 checked below shows this firing stored nothing.
        at(17, 1);
        fireAlarm();
        // With tracking off, even 12:00, inside the window, stores nothing.
        trackingOn("0");
        at(12, 0);
        fireAlarm();
        assertEquals(1, tracking.getAllNotSentPosition().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void logActivityShowsLogLinesNewestFirstAndTheUnsentCount() throws Exception {
        // Stored directly before the activity exists, so the unsent count starts at 1.
        tracking.createLastPosition(new Position(0, 35.8, 51.5, 5, 1000000, 0, 0));
        ActivityController<LogActivity> c = Robolectric.buildActivity(LogActivity.class).setup();
        View s = root(c.get());
        assertEquals("تعداد نقاط ارسال نشده: 1", text(s, R.id.tAllSavedPositionNumber));

        trackingOn("1");
        at(12, 0);
        fix(LocationManager.GPS_PROVIDER, 35.7, 51.4);
        TrackingAlarmReceiver.setAlarm(app, 0);
        // The open activity updates its count to 2 when the alarm stores a position, without being
        // recreated.
        fireAlarm();
        assertEquals("تعداد نقاط ارسال نشده: 2", text(s, R.id.tAllSavedPositionNumber));
        serve("");
        // Newest line first: index 0 is the send and index 2 is the fix; the line between them is
        // not checked.
        String[] lines = text(s, R.id.tLog).split("\n");
        assertTrue(lines[0].endsWith(" : SuccessFully Send Position To Server"));
        assertTrue(lines[2].endsWith(" : Get gps information from LOCATION_SERVICE"));
        assertEquals("تعداد نقاط ارسال نشده: 0", text(s, R.id.tAllSavedPositionNumber));
        c.pause().stop().destroy();
        assertFalse(heard("LogFile"));
    }

    @Test
    public void timeWindowTakesBothEndsToTheMinute() {
        // Both ends are inclusive. Because at() puts the seconds at 30, 17:00:30 still passes, so
        // the end is compared to the minute.
        boolean[] expected = {false, true, true, true, false};
        int[][] times = {{7, 59}, {8, 0}, {12, 45}, {17, 0}, {17, 1}};
        for (int i = 0; i < times.length; i++) {
            at(times[i][0], times[i][1]);
            assertEquals(times[i][0] + ":" + times[i][1], expected[i], TimeCheck.isInTimeAllowed(app));
        }
        // commit() writes synchronously, so TimeCheck reads the new 9:10–9:20 window at once; the
        // keys are spelled as TimeCheck reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("startTimeHoure", 9).putInt("startTimeMinute", 10)
                .putInt("endTimeHoure", 9).putInt("endTimeMinute", 20).commit();
        at(9, 15);
        assertTrue(TimeCheck.isInTimeAllowed(app));
        at(9, 21);
        assertFalse(TimeCheck.isInTimeAllowed(app));
    }

    @Test
    public void intervalIsSavedInMillisecondsShownInSecondsAndSpacesTheAlarms() {
        View s = root(open());
        type(s, R.id.edtTime, "90");
        type(s, R.id.txtUrl, server.getAddress());
        click(s, R.id.btnSave);
        // The field takes seconds and the config holds milliseconds: 90 is stored as "90000", and
        // reopening the screen shows 90 again.
        assertEquals("90000", config(ApplicationConfigTypes.TIME_INTERVAL));
        assertEquals("90", text(open(), R.id.edtTime));
        TrackingAlarmReceiver.setAlarm(app, 0);
        // The alarm spacing uses the stored milliseconds unchanged.
        assertEquals(90000, fireAlarm());
    }

    @Test
    public void gpsOffIsFlaggedOnANetworkFix() {
        trackingOn("1");
        at(12, 0);
        // With GPS disabled and only a network fix available, the stored position gets gpsOff 1.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(LocationManager.NETWORK_PROVIDER, 35.7, 51.4);
        TrackingAlarmReceiver.setAlarm(app, 0);
        fireAlarm();
        assertEquals(1, tracking.getAllNotSentPosition().get(0).getGpsOff());
    }

    @Test
    public void createApplicationConfigReplacesTheKeysRowOrInsertsOne() {
        String password = ApplicationConfigTypes.SETTING_PASSWORD.getApplicationConfigKey();
        // Before any write in this test, the password reads as "123456".
        assertEquals("123456", tracking.retrieveApplicationConfigValue(password));
        tracking.createApplicationConfig(password, "9");
        tracking.createApplicationConfig(ApplicationConfigTypes.DEVICE_DALNOTRA_SERIAL.getApplicationConfigKey(), "s");
        assertEquals("9", tracking.retrieveApplicationConfigValue(password));
        assertEquals("s", tracking.retrieveApplicationConfig(ApplicationConfigTypes.DEVICE_DALNOTRA_SERIAL).getValue());
        // Exactly two rows, one for each key written.
        assertEquals(2, new ApplicationConfigDaoImpl(app).retrieveAll().size());
    }

    @Test
    public void savedPositionsBecomeRecordsOfTheUnsentOnly() {
        // UTC turns the record's DateTime into the plain epoch clock: 3723000 ms is 3723 s, which
        // is 01:02:03 on 1970-01-01; tearDown restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long id = tracking.createLastPosition(new Position(0, 35.5, 51.25, 12.6f, 3723000, 0, 1));
        // Differs from the first position only in its last two arguments, and is left out of the
        // records.
        tracking.createLastPosition(new Position(0, 1, 2, 3, 4, 1, 0));
        ArrayList<VehicleUnitRecord> records = new SavedPositionsRecord(app).getAllPositionRecord();
        assertEquals(1, records.size());
        VehicleUnitRecord r = records.get(0);
        // Speed 12.6 comes out as the whole number 13, and DbID is the row id that
        // createLastPosition returned.
        assertEquals("42 35.5 51.25 13 1970-01-01T01:02:03 " + id,
                r.getVehicleUnitPk() + " " + r.getLatitude() + " " + r.getLongitude() + " " + r.getSpeed() + " " + r.getDateTime() + " " + r.getDbID());
    }
}
