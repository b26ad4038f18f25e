/*
 * Exercises the map screen with Robolectric. It covers the newest message shown as a marker,
 * traffic toggling, point search, directions from a simulated GPS fix, recreation with panels
 * open, and the release of the location listener. setUp gives the user an id, grants fine
 * location, installs the Play-services package, clears the static latitude and makes AsyncTasks
 * run inline. Each service the screen queues can then be run with runServices, and its result read
 * straight from the map's private marker and polyline lists. directionsParsing checks the parser
 * on its own, against a fixed JSON answer.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnotra.alarm.models.ToolTip;
import com.dalnotra.alarm.utils.DirectionsJSONParser;
import com.dalnotra.alarm.utils.GetMyLocation;
import com.dalnotra.alarm.utils.UserSetting;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.List;

/** Issue 7, job c: the map's newest message, point search, directions and traffic. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        new UserSetting(app).setId("1001");
        playServices(Manifest.permission.ACCESS_FINE_LOCATION);
        // GetMyLocation.latitude is static, and leavingStopsLocationUpdates relies on it starting
        // at 0.
        GetMyLocation.latitude = 0;
        // AsyncTasks run on the calling thread, so their results are in place by the time a click
        // or a service call returns; tearDown undoes this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    void search(MapsActivity a, String code) throws Exception {
        type(a, R.id.txtSaerch, code);
        a.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void jobC_map() throws Exception {
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        runServices();
        // The map and its markers, polylines and info window are read from private fields by
        // reflection.
        GoogleMap map = (GoogleMap) field(a, "mMap");
        assertEquals("35.705,51.4", at(list(map, "markers").get(0)));
        assertEquals("1402/12/20\nلطفا به این مشتری سر بزنید.", text((View) field(map, "infoWindowView"), R.id.txtMarkerData));
        // Showing the message on the map records message 1 as read on the server.
        assertTrue(server.readMessageIds.contains("1"));

        a.findViewById(R.id.btnShowTraffic).performClick();
        assertTrue(map.isTrafficEnabled());
        a.findViewById(R.id.btnShowTraffic).performClick();
        assertFalse(map.isTrafficEnabled());

        // An empty code starts no service. 999 matches no point and shows the error dialog. 100
        // moves the first marker to the found point, with its name and address in the info window.
        search(a, "");
        assertNull(shadowOf(app).getNextStartedService());
        search(a, "999");
        runServices();
        assertEquals("هیچ نقطه ای با مشخصات وارد شده در سیستم یافت نشد.", dialog());
        search(a, "100");
        runServices();
        assertEquals("35.6997,51.338", at(list(map, "markers").get(0)));
        assertEquals("نام:فروشگاه مرکزی\nآدرس:تهران، خیابان انقلاب",
                text((View) field(map, "infoWindowView"), R.id.txtMarkerData));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        fix.setTime(System.currentTimeMillis());
        // This simulated fix becomes the origin of the directions request.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        a.findViewById(R.id.btnShowDirection).performClick();
        idle();
        // OK in the direction panel queues the directions service, whose URL must run from the fix
        // to the point found by the search.
        a.findViewById(R.id.direction_frame).findViewById(R.id.btnOk).performClick();
        Intent directions = shadowOf(app).getNextStartedService();
        String url = directions.getStringExtra("UrlAddress");
        assertTrue(url.startsWith("https://maps.googleapis.com/maps/api/directions/json?origin=35.7,51.4&destination=35.6997,51.338"));
        // getNextStartedService took this intent off the queue, so it is started again with the
        // host swapped for the test server, and runServices answers it locally.
        app.startService(directions.putExtra("UrlAddress", url.replace("https://maps.googleapis.com", server.getAddress())));
        runServices();
        List<?> line = list(list(map, "polylines").get(0), "points");
        // The drawn line must start at the fix and end at the searched point. The first marker's
        // title gives the origin, the destination and a distance of 5.6 km.
        assertEquals("35.7,51.4", at2(line.get(0)));
        assertEquals("35.6997,51.338", at2(line.get(line.size() - 1)));
        Object marker = list(map, "markers").get(0);
        assertEquals("35.6997,51.338", at(marker));
        assertTrue(((String) field(marker, "title")).startsWith("مبدا: 35.7,51.4\nمقصد: 35.6997,51.338\nمسافت پیموده شده: 5.6 km"));
    }

    /**
     * The message panel, the direction panel and the Play-services dialog still work after the
     * system recreates the map.
     */
    @Test
    public void panelsWorkAfterTheMapIsRecreated() throws Exception {
        // Without the Play-services package the screen shows its DialogShow dialog, and the test
        // presses that dialog's OK after the recreate.
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        ActivityController<MapsActivity> c = Robolectric.buildActivity(MapsActivity.class).setup();
        idle();
        runServices();
        c.get().findViewById(R.id.btnShowDirection).performClick();
        idle();
        c.recreate();
        idle();
        assertEquals("لطفا به این مشتری سر بزنید.", text(c.get(), R.id.tText));
        // In the recreated screen, Cancel in the direction panel must leave the panel's frame with
        // no children.
        click(c.get().findViewById(R.id.direction_frame), R.id.btnCancel);
        assertEquals(0, ((ViewGroup) c.get().findViewById(R.id.direction_frame)).getChildCount());
        // OK starts two activities in order: the main screen, then one whose data is the address
        // checked below.
        click(dialog(c.get(), "DialogShow"), R.id.btnOk);
        assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://www.cafebazaar.ir/", shadowOf(c.get()).getNextStartedActivity().getDataString());
    }

    /** The fixed-point mode without a point's coordinates: a search with no match, a message without a place. */
    @Test
    public void directionWithoutFixedPoint() throws Exception {
        ActivityController<MapsActivity> c = Robolectric.buildActivity(MapsActivity.class).setup();
        idle();
        runServices();
        // A search with no match leaves no fixed point, so after the direction click the camera
        // target must equal the first marker's position. The second screen checks the same thing
        // with no messages on the server.
        search(c.get(), "999");
        runServices();
        c.get().findViewById(R.id.btnShowDirection).performClick();
        GoogleMap map = (GoogleMap) field(c.get(), "mMap");
        assertEquals(at2(map.getCameraPosition().target), at(list(map, "markers").get(0)));
        // The first screen is torn down before a second one is built on the same application.
        c.pause().stop().destroy();

        server.messages.clear();
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        runServices();
        a.findViewById(R.id.btnShowDirection).performClick();
        map = (GoogleMap) field(a, "mMap");
        assertEquals(at2(map.getCameraPosition().target), at(list(map, "markers").get(0)));
    }

    /** Once the screen is gone, its location listener takes no more fixes. */
    @Test
    public void leavingStopsLocationUpdates() throws Exception {
        ActivityController<MapsActivity> c = Robolectric.buildActivity(MapsActivity.class).setup();
        idle();
        // The fix arrives only after destroy. The latitude stays at the 0 set in setUp, which
        // shows the listener took no more fixes.
        c.pause().stop().destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        assertEquals(0, GetMyLocation.latitude, 0);
    }

    /**
     * Formats a LatLng directly, whereas at reads the position field of a marker.
     */
    static String at2(Object p) {
        return ((LatLng) p).latitude + "," + ((LatLng) p).longitude;
    }

    /** Google's polylines: multi-chunk, negative and per-step values, in order; one tooltip per leg. */
    @Test
    public void directionsParsing() throws Exception {
        // Two routes: the first has one leg with two steps, the second has one leg with one step.
        // Parsed points come back per route in step order, four of them for the first route.
        JSONObject json = new JSONObject("{status:'OK',routes:[{legs:[{start_address:'A',end_address:'B',"
                + "distance:{text:'1 km',value:1000},duration:{text:'2 mins',value:120},steps:["
                + "{polyline:{points:'_p~iF~ps|U_ulLnnqC'}},{polyline:{points:'_flwFn`faV_mqNvxq`@'}}]}]},"
                + "{legs:[{start_address:'C',end_address:'D',distance:{text:'5 m',value:5},"
                + "duration:{text:'1 min',value:4},steps:[{polyline:{points:'b_vmEaa|y['}}]}]}]}");
        DirectionsJSONParser parser = new DirectionsJSONParser();
        List<List<HashMap<String, String>>> routes = parser.parse(json, 0);
        assertEquals(2, routes.size());
        assertEquals(4, routes.get(0).size());
        assertEquals("-120.95", routes.get(0).get(1).get("lng"));
        assertEquals("43.252", routes.get(0).get(3).get("lat"));
        assertEquals("-126.453", routes.get(0).get(3).get("lng"));
        assertEquals("-33.86882", routes.get(1).get(0).get("lat"));
        assertEquals("151.20929", routes.get(1).get(0).get("lng"));
        // There is one tooltip per leg. getValuses and getTimes list each leg's distance and
        // duration values in route order: 1000 and 5, then 120 and 4.
        List<ToolTip> tips = parser.getToolTipData(json, 0);
        assertEquals("A B 1 km 2 mins", tips.get(0).getStartAddress() + " " + tips.get(0).getEndAddress()
                + " " + tips.get(0).getDistance() + " " + tips.get(0).getTime());
        assertEquals("[1000, 5]", parser.getValuses().toString());
        assertEquals("[120, 4]", parser.getTimes().toString());
    }
}
