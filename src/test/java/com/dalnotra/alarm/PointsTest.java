/*
 * Drives the add-point, edit-point and edited-point-list screens in Robolectric against the
 * tracking server of AppTest. It checks toasts, dialog texts, the server's stored points and the
 * local PointDB. setUp sets the user id to 1001, grants both location permissions and feeds a fix
 * of 35.70, 51.40 through GetMyLocation, and tearDown zeroes its static coordinates again. Each
 * test clicks and types into views, then calls serve with a service name before asserting on what
 * that request changed; search, serverPoint, point and row are helpers shared by the tests.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnotra.alarm.helpers.PointDB;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.utils.ConvertString;
import com.dalnotra.alarm.utils.GetMyLocation;
import com.dalnotra.alarm.utils.UserSetting;
import com.dalnotra.stubs.server.TrackingServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import java.util.List;

/** Issue 6: adding and editing points on the map and the list of locally stored edits. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // The id 1001 is what editPoint later expects in the server point's UpdateUserID.
        new UserSetting(app).setId("1001");
        playServices(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This fix is where the add screen's camera starts (35.70 below), and it is the position
        // taken in editPointNearZeroTakesTheFix, where it reaches the server as 35.7.
        fix(35.70, 51.40);
    }

    @After
    public void tearDown() {
        // GetMyLocation keeps its coordinates in static fields, so without this reset one test's
        // fix would still be there in the next; a zero pair is what editPointNearZeroTakesTheFix
        // uses for no position yet.
        GetMyLocation.latitude = 0;
        GetMyLocation.longitude = 0;
    }

    void fix(double lat, double lng) {
        // Goes through onLocationChanged rather than writing the static fields, so whatever the
        // callback does with a fix also happens here.
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        new GetMyLocation(app).onLocationChanged(location);
    }

    static String row(ListView list, int position, int id) {
        // Builds the row's view afresh from the adapter, with no view to recycle, and reads the
        // text of the child with the given id.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    TrackingServer.Point serverPoint(String code) {
        // Linear search by code that returns null when no point matches; the code argument must
        // not be null because equals is called on it.
        for (TrackingServer.Point p : server.points) {
            if (code.equals(p.Code)) return p;
        }
        return null;
    }

    static Point point(String code, String lat, String lng) {
        // Only the code and the two coordinates are set, all as strings, which is all the
        // edited-point list needs to show and send a row.
        Point p = new Point();
        p.setCode(code);
        p.setPointLatitude(lat);
        p.setPointLongitude(lng);
        return p;
    }

    @Test
    public void addPoint() throws Exception {
        ActivityController<AddPointActivity> c = Robolectric.buildActivity(AddPointActivity.class).create();
        // The click comes after create but before start, and nothing is asserted on it, so the
        // test only requires that it does not throw before the screen is running.
        c.get().findViewById(R.id.btnOk).performClick();
        Activity a = c.start().postCreate(null).resume().visible().get();
        serve("GetPointGroupListService");
        ListView groups = dialog(a, "DialogShow").findViewById(R.id.listPointGroup);
        // Once served, the dialog holds two groups, and row 1 is the one picked below.
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("انبار", row(groups, 1, android.R.id.text1));

        // Validation order is checked step by step: the group is demanded first, then the name,
        // then the code, each with its own toast.
        click(a, R.id.btnOk);
        assertEquals("گروه مورد نظر خود را انتخاب نمایید.", toast());
        // Picking row 1 gives group key 2 on the server, as asserted after the insert.
        groups.performItemClick(null, 1, 1);
        assertEquals("__ انبار __", ((Button) a.findViewById(R.id.btnOpenGroupName)).getText().toString());
        click(a, R.id.btnOk);
        assertEquals("فیلد نام خالی است.", toast());
        type(a, R.id.txtPointName, "داروخانه ۲");
        click(a, R.id.btnOk);
        assertEquals("فیلد کد مکان خاص خالی است.", toast());

        type(a, R.id.txtCode, "30");
        ((EditText) a.findViewById(R.id.txtCode)).getText().insert(1, "ش");
        assertEquals("", text(a, R.id.txtCode));
        type(a, R.id.txtCode, "300");
        // The phone is typed with Persian and Arabic-Indic digits and reaches the server as
        // 0912345, just as the name's Persian digit arrives as 2.
        type(a, R.id.txtPhoneNumber, "۰۹۱۲٣٤٥");
        GoogleMap map = field(a, "mMap");
        // The point is saved at the camera target, so moving the camera to 35.75, 51.45 is what
        // sets the coordinates sent, stored as the strings 35.75 and 51.45.
        assertEquals(35.70, map.getCameraPosition().target.latitude, 1e-9);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.75, 51.45), 15));
        click(a, R.id.btnOk);
        serve("InsertPointService");
        assertEquals("اطلاعات با موفقیت در سرور ثبت شد.", toast());
        TrackingServer.Point added = serverPoint("300");
        assertEquals("داروخانه 2", added.PointName);
        assertEquals("0912345", added.PhoneNumber);
        assertEquals(2, added.PointGroupPk);
        assertEquals("35.75", added.PointLatitude);
        assertEquals("51.45", added.PointLongitude);
        // A successful insert empties the name field for the next point.
        assertEquals("", text(a, R.id.txtPointName));

        // With the server's groups emptied, refreshing from the group dialog ends in the
        // empty-list toast.
        server.pointGroups.clear();
        click(a, R.id.btnOpenGroupName);
        click(dialog(a, "DialogShow"), R.id.btnReFreshGroupList);
        serve("GetPointGroupListService");
        assertEquals("لیست گروه ها خالی است با مدیر سیستم تماس بگیرید.", toast());

        // With no active network, OK opens a dialog offering the Wi-Fi settings instead of
        // sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.btnOk);
        assertNotNull(dialog(a, "Dialog").findViewById(R.id.btnWiFiSetting));
        c.pause().stop().destroy();
        // Once the activity is destroyed, neither receiver name may be heard.
        assertFalse(heard("InsertPointReceiver") || heard("GetPointGroupListReceiver"));
    }

    @Test
    public void editPoint() throws Exception {
        ActivityController<EditPointActivity> c = Robolectric.buildActivity(EditPointActivity.class).setup();
        Activity a = c.get();
        serve("GetPointGroupListService");
        // OK before any point is loaded only asks the user to search first.
        click(a, R.id.btnOk);
        assertEquals("ابتدا متحرک مورد نظر خود را جست و جو کنید.", toast());

        search(a, "999");
        assertEquals("هیچ نقطه ای با مشخصات وارد شده در سیستم یافت نشد.", text(dialog(a, "DoalogShow"), R.id.tError));
        // Point 700 has group key 7, which is not among the served groups, so finding it must give
        // the no-access message rather than load it.
        TrackingServer.Point foreign = new TrackingServer.Point();
        foreign.Code = "700";
        foreign.PointLatitude = "35.1";
        foreign.PointLongitude = "51.1";
        foreign.PointGroupPk = 7;
        server.points.add(foreign);
        search(a, "700");
        assertEquals("به گروه این متحرک دسترسی ندارید، با مدیر سیستم تماس بگیرید.", text(dialog(a, "DialogShow"), R.id.tError));

        // The search button opens the search dialog again, which search then types into.
        click(a, R.id.btnSearch);
        search(a, "100");
        assertEquals("فروشگاه مرکزی", text(a, R.id.txtPointName));
        assertEquals("فروشگاه", text(a, R.id.btnOpenGroupName));
        GoogleMap map = field(a, "mMap");
        // The camera moves to the found point's own latitude, 35.6997, not to the fix.
        assertEquals(35.6997, map.getCameraPosition().target.latitude, 1e-9);
        // The Persian digits reach the server as 3 and 4, while the ampersand passes through
        // unchanged.
        type(a, R.id.txtPointName, "فروشگاه ۳ & ۴");
        click(a, R.id.btnOk);
        // Pausing and resuming between the click and serve must not lose the pending update or its
        // toast.
        c.pause().resume();
        serve("UpdatePointDataService");
        assertEquals("به روز رسانی با موفقیت انجام شد.", toast());
        assertEquals("فروشگاه 3 & 4", serverPoint("100").PointName);
        assertEquals("1001", serverPoint("100").UpdateUserID);

        // With point 100 gone from the server the update is not confirmed, so the edit is kept in
        // PointDB with the latitude it was loaded with.
        server.points.remove(serverPoint("100"));
        click(a, R.id.btnOk);
        serve("UpdatePointDataService");
        assertEquals("اطلاعات شما در سرور محلی ذخیره شد.", toast());
        assertEquals("35.6997", new PointDB(app).getPoint("100").getPointLatitude());

        // A new screen reads the unsent count from PointDB: here the one record saved above.
        Activity again = Robolectric.buildActivity(EditPointActivity.class).setup().get();
        assertEquals("تعداد رکوردهای ارسال نشده به سرور: 1", text(again, R.id.tRecordNumber));
    }

    @Test
    public void editPointWithoutLocationPermissionTakesTheGroupsFromTheListDialog() throws Exception {
        // With both location permissions denied, the groups are fetched here only by the group
        // dialog's refresh button, and the search must still load point 100.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = Robolectric.buildActivity(EditPointActivity.class).setup().get();
        click(a, R.id.btnOpenGroupName);
        click(dialog(a, "DialogShow"), R.id.btnReFreshGroupList);
        serve("GetPointGroupListService");
        search(a, "100");
        assertEquals("فروشگاه مرکزی", text(a, R.id.txtPointName));
    }

    /**
     * The record panel, the search and group dialogs, and the edited-point list's question and
     * network dialogs still work after the system recreates their screen.
     */
    @Test
    public void editPointAfterTheScreenIsRecreated() throws Exception {
        // The local point 900 makes the unsent count 1 and gives the edited list one row to
        // update.
        new PointDB(app).insert(point("900", "35.1", "51.1"));
        ActivityController<EditPointActivity> c = Robolectric.buildActivity(EditPointActivity.class).setup();
        serve("GetPointGroupListService");
        // The group dialog is left open across recreate and is picked from in the new instance.
        click(c.get(), R.id.btnOpenGroupName);
        // recreate replaces the activity, so every lookup after it goes through c.get() again
        // rather than a saved reference.
        c.recreate();
        assertEquals("تعداد رکوردهای ارسال نشده به سرور: 1", text(c.get(), R.id.tRecordNumber));
        search(c.get(), "100");
        assertEquals("فروشگاه مرکزی", text(c.get(), R.id.txtPointName));
        ((ListView) dialog(c.get(), "DialogShow").findViewById(R.id.listPointGroup)).performItemClick(null, 1, 1);
        assertEquals("__ انبار__", text(c.get(), R.id.btnOpenGroupName));
        c.pause().stop();

        ActivityController<EditedPointListActivity> l = Robolectric.buildActivity(EditedPointListActivity.class).setup();
        ListView list = l.get().findViewById(R.id.listView);
        // Row 0 is point 900; its question must be shown again after recreate, and since 900 is
        // not on the server the confirmed update ends in the failure toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnUpdatePoint).performClick();
        l.recreate();
        View question = dialog(l.get(), "ShowDialog");
        assertEquals("اصلاحات انجام شده به سمت سرور ارسال شود؟", text(question, R.id.tQuestion));
        click(question, R.id.btnOk);
        serve("UpdatePointDataService");
        assertEquals("به روزرسانی انجام نشد، در صورت اطمینان از صحت کد، مجددا تلاش کنید.", toast());

        // With no network, update-all opens the Wi-Fi dialog, which must survive recreate and
        // still start the Wi-Fi settings screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(l.get(), R.id.btnUpdateAllEditedPoint);
        l.recreate();
        click(dialog(l.get(), "DialogShow"), R.id.btnWiFiSetting);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(l.get()).getNextStartedActivity().getAction());
    }

    void search(Activity a, String code) throws Exception {
        // Expects the search dialog to be open already; it types the code, presses search and
        // serves the lookup, so callers can assert right after.
        View search = dialog(a, "DialogShow");
        type(search, R.id.txtCustomerCode, code);
        click(search, R.id.btnSearch);
        serve("GetPointService");
    }

    @Test
    public void editedPointList() throws Exception {
        PointDB db = new PointDB(app);
        // Inserted as 100, 900, 200, yet row 1 reads 900, so the list keeps insertion order rather
        // than sorting by code.
        db.insert(point("100", "35.6", "51.3"));
        db.insert(point("900", "35.1", "51.1"));
        db.insert(point("200", "35.7", "51.5"));
        ActivityController<EditedPointListActivity> c = Robolectric.buildActivity(EditedPointListActivity.class).setup();
        Activity a = c.get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("900", row(list, 1, R.id.tPointCode));

        // Clicking row 1 puts a marker titled 900 first in the map's markers and centres the
        // camera on its latitude 35.1.
        list.performItemClick(null, 1, 1);
        GoogleMap map = field(a, "mMap");
        List<Marker> markers = field(map, "markers");
        assertEquals("900", markers.get(0).getTitle());
        assertEquals(35.1, map.getCameraPosition().target.latitude, 1e-9);

        // Updating row 0 sends point 100 with its stored latitude and, once confirmed, drops it
        // from the list: 3 rows become 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnUpdatePoint).performClick();
        click(dialog(a, "ShowDialog"), R.id.btnOk);
        serve("UpdatePointDataService");
        assertEquals("35.6", serverPoint("100").PointLatitude);
        assertEquals(2, list.getAdapter().getCount());

        // Update-all over two rows needs one serve per request: 200 is confirmed and removed,
        // while 900 is not on the server and stays, leaving one row and the button enabled.
        click(a, R.id.btnUpdateAllEditedPoint);
        click(dialog(a, "ShowDialog"), R.id.btnOk);
        serve("UpdatePointDataService");
        serve("UpdatePointDataService");
        assertEquals("51.5", serverPoint("200").PointLongitude);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("900", row(list, 0, R.id.tPointCode));
        assertTrue(a.findViewById(R.id.btnUpdateAllEditedPoint).isEnabled());

        // Delete asks first, and only after OK is the row gone from both PointDB and the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDeletePoint).performClick();
        assertEquals("اصلاحات انجام شده حذف شود؟", text(dialog(a, "ShowDialog"), R.id.tQuestion));
        click(dialog(a, "ShowDialog"), R.id.btnOk);
        assertEquals(0, db.getAll().size());
        assertEquals(0, list.getAdapter().getCount());

        // With no rows left, confirming update-all shows the no-records error instead of sending.
        click(a, R.id.btnUpdateAllEditedPoint);
        click(dialog(a, "ShowDialog"), R.id.btnOk);
        assertEquals("هیچ رکوردی جهت به روز رسانی وجود ندارد", text(dialog(a, "ShowDialog"), R.id.tError));
        c.pause().stop().destroy();
        assertFalse(heard("UpdatePointDataReceiver"));
    }

    @Test
    public void toEnConvertsPersianAndArabicDigitsOnly() {
        // Both digit sets map to 0-9, while letters, the hyphen, spaces and ASCII digits stay as
        // they are.
        assertEquals("کد 0123456789-0123456789 x9", ConvertString.toEn("کد ۰۱۲۳۴۵۶۷۸۹-٠١٢٣٤٥٦٧٨٩ x9"));
    }

    /** A point at whole-degree 0,0 is saved at the last fix, and refused while there is none. */
    @Test
    public void editPointNearZeroTakesTheFix() throws Exception {
        // Point 500 lies at 0.7, -0.4, which is 0, 0 in whole degrees, and the static fix is
        // zeroed below so there is no position yet.
        TrackingServer.Point p = new TrackingServer.Point();
        p.Code = "500";
        p.PointName = "صفر";
        p.PointLatitude = "0.7";
        p.PointLongitude = "-0.4";
        p.PointGroupPk = 1;
        server.points.add(p);
        GetMyLocation.latitude = 0;
        GetMyLocation.longitude = 0;
        Activity a = Robolectric.buildActivity(EditPointActivity.class).setup().get();
        serve("GetPointGroupListService");
        search(a, "500");
        click(a, R.id.btnOk);
        // Without a fix, OK shows the error dialog and starts no service.
        assertTrue(text(dialog(a, "Dailog"), R.id.tError).startsWith("موقعیت فعلی شما هنوز دریافت نشده است."));
        assertNull(shadowOf(app).getNextStartedService());

        // Once a fix exists, the same OK takes it as the point's position, and 35.70 reaches the
        // server as 35.7.
        fix(35.70, 51.40);
        click(a, R.id.btnOk);
        assertEquals("موقعیت فعلی شما به عنوان موقعیت مکان خاص در نظر گرفته شد.", text(dialog(a, "Dailog"), R.id.tError));
        serve("UpdatePointDataService");
        assertEquals("35.7", serverPoint("500").PointLatitude);
    }

    /** Update-all goes on through failed requests and keeps every point that was not confirmed. */
    @Test
    public void updateAllGoesOnAfterFailures() throws Exception {
        new PointDB(app).insert(point("100", "35.6", "51.3"));
        new PointDB(app).insert(point("200", "35.7", "51.5"));
        Activity a = Robolectric.buildActivity(EditedPointListActivity.class).setup().get();
        // With the server stopped, both requests fail (one serve per row), both points stay in
        // PointDB and update-all is enabled again.
        server.stop();
        click(a, R.id.btnUpdateAllEditedPoint);
        click(dialog(a, "ShowDialog"), R.id.btnOk);
        serve("UpdatePointDataService");
        serve("UpdatePointDataService");
        assertEquals("به روزرسانی انجام نشد، در صورت اطمینان از صحت کد، مجددا تلاش کنید.", toast());
        assertEquals(2, new PointDB(app).getAll().size());
        assertTrue(a.findViewById(R.id.btnUpdateAllEditedPoint).isEnabled());
    }
}
