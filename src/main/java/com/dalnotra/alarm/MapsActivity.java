/*
 * Shows a Google map and moves between three flows: showing a message's location, showing a point
 * found by a search code, and drawing a driving route to the shown or chosen place. onCreate
 * requests the map, and onMapReady then places the controls and acts on the "start_from" extra.
 * Requests go to background services, and their results come back as local broadcasts. Three
 * broadcast receivers handle them, and ParserTask parses route JSON off the UI thread before
 * drawing it. The shared state is mMap, target, point and mapStatus: when mapStatus is true, the
 * route destination is the fixed point; otherwise it is the camera centre.
 */
package com.dalnotra.alarm;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowGooglePlayServiceErrorDialogFragment;
import com.dalnotra.alarm.fragments.MarkerFragment;
import com.dalnotra.alarm.fragments.MessageFragment;
import com.dalnotra.alarm.models.Direction;
import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.models.ToolTip;
import com.dalnotra.alarm.service.DirectionService;
import com.dalnotra.alarm.service.GetPointService;
import com.dalnotra.alarm.service.MessageListService;
import com.dalnotra.alarm.service.UpdateReaderService;
import com.dalnotra.alarm.utils.CalendarTool;
import com.dalnotra.alarm.utils.CheckGooglePlayService;
import com.dalnotra.alarm.utils.DirectionsJSONParser;
import com.dalnotra.alarm.utils.GetMyLocation;
import com.dalnotra.alarm.utils.NetworkCheck;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.TextController;
import com.dalnotra.alarm.utils.UserSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, MarkerFragment.OnDirectionButtonsClick, ShowGooglePlayServiceErrorDialogFragment.OnShowGooglePlayServiceDialogButtonClick {
    private GoogleMap mMap;
    /**
     * Screen height in pixels, read in onMapReady, and the base for every padding and margin set
     * there.
     */
    private int viewHeight;
    /**
     * The current route destination. It is the camera centre in free mode or the fixed point when
     * mapStatus is true, and ParserTask places the destination marker here.
     */
    private LatLng target;
    private int directionMode;
    private ImageButton mBtnShowTraffic, mBtnShowDirection, mBtnBack;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private EditText mTxtSearch;
    private Typeface myFont;
    private View view;
    private Context context = this;
    /**
     * Route tooltips filled by ParserTask on its worker thread. getToolTip reads only the first
     * entry.
     */
    public ArrayList<ToolTip> info = new ArrayList<>();
    private ArrayList<String> valuses = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    private LocationListener locationListener;
    private int selectedCustomerID = 0;
    public ArrayList directionsPoints = null;
    public List<List<HashMap<String, String>>> routes = null;
    PolylineOptions lineOptions = null;
    private boolean fragmentFrameIsOpened = false;
    private Point point;
    private Message message;
    /**
     * True while a fixed point (a message location or a search result) is on the map, so that
     * direction requests use point instead of the camera centre.
     */
    private boolean mapStatus = false;
    /**
     * How the activity was opened: 0 loads a message from the server, 2 shows an entry of
     * MessageListActivity.messages, and 1 does nothing extra. onBackPressed reads it again.
     */
    private int start_from = 0;
    private ProgressBarManager progressBarManager;
    private View mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        mTxtSearch = (EditText) findViewById(R.id.txtSaerch);
        // When Play Services are missing, a dialog that cannot be cancelled is shown and its OK
        // button leads to onOkGoToGoogleServiceUpdate. The map setup below still runs.
        CheckGooglePlayService checkGooglePlayService = new CheckGooglePlayService(context);
        if (!checkGooglePlayService.checkGooglePlayServicesAvailable()) {
            ShowGooglePlayServiceErrorDialogFragment showGooglePlayServiceErrorDialogFragment = new ShowGooglePlayServiceErrorDialogFragment(context, this);
            showGooglePlayServiceErrorDialogFragment.show(getFragmentManager(), "DialogShow");
            showGooglePlayServiceErrorDialogFragment.setCancelable(false);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Kept so onMapReady can look up the map's built-in buttons inside this view.
        mapView = mapFragment.getView();
        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");
        progressBarManager = new ProgressBarManager();
        // The map arrives later in onMapReady. Until then mMap is null, so every method that
        // touches the map depends on that callback having run.
        mapFragment.getMapAsync(this);
        mTxtSearch.setTypeface(myFont);
        TextController textController = new TextController();
        mTxtSearch.addTextChangedListener(textController.languageCheck(context, mTxtSearch));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause. Only broadcasts with these exact action
        // names reach the receivers, and results sent while the activity is paused are not
        // delivered to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(directionReceiver, new IntentFilter("GetDirectionReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getPointReceiver, new IntentFilter("GetPointReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageReceiver, new IntentFilter("GetCustomerListReceiver"));
    }

    /**
     * Shows entry i of MessageListActivity.messages: the message fragment, a marker with its info
     * window already open, and the camera at zoom 15. Unlike showLocationInMap, it does not touch
     * point.
     */
    private void showMessagePointInMap(int i) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        frameLayout.removeAllViews();
        loadMessageFragment(MessageListActivity.messages[i]);
        target = new LatLng(Double.valueOf(MessageListActivity.messages[i].getLatitude()),
                Double.valueOf(MessageListActivity.messages[i].getLongitude()));
        // The custom info window shows the send date converted by CalendarTool on one line and the
        // message text on the next, in the app font.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                info.setTypeface(myFont);
                CalendarTool calendarTool = new CalendarTool();
                info.setText(calendarTool.getIranianDate(MessageListActivity.messages[i].getSendDate())
                        + "\n" + MessageListActivity.messages[i].getMessageText());
                return v;
            }
        });
        // Calling showInfoWindow opens the window at once, without waiting for a tap.
        mMap.addMarker(new MarkerOptions().position(target)).showInfoWindow();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
        // On a tap, the same adapter is installed again. Returning false keeps the map's default
        // tap behaviour, which centres the marker and opens its window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                        TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                        info.setTypeface(myFont);
                        CalendarTool calendarTool = new CalendarTool();
                        info.setText(calendarTool.getIranianDate(MessageListActivity.messages[i].getSendDate())
                                + " \n" + MessageListActivity.messages[i].getMessageText());
                        return v;
                    }
                });
                return false;
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        // Example: on a 1920 px tall screen, viewHeight is 1920, and the map padding below becomes
        // 160 px at the top and at the bottom.
        viewHeight = size.y;

        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.setPadding(0, viewHeight / 12, 0, viewHeight / 12);
        // A latitude of 0 is taken to mean no fix yet, and the camera then starts at a fixed
        // fallback coordinate.
        if (GetMyLocation.latitude != 0) {
            target = new LatLng(GetMyLocation.latitude, GetMyLocation.longitude);
        } else {
            target = new LatLng(35.7287014, 51.4273208);
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));

        // Get the button view
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("2"));

        // Both controls are looked up inside the map view by the numeric ids 1 and 2, searching
        // from the parent of the view with id 1, and then cast to the RelativeLayout parameters of
        // that parent.
        View zoomControls = ((View) mapView.findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("1"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                locationButton.getLayoutParams();

        RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams)
                zoomControls.getLayoutParams();

        // The zoom controls move to the bottom. The location button gets a top margin of
        // viewHeight / 12, which matches the map's top padding.
        rlp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(16, viewHeight / 12, 16, 0);
        rlp1.setMargins(16, 0, 16, 0);

        mBtnShowTraffic = (ImageButton) findViewById(R.id.btnShowTraffic);
        mBtnShowTraffic.getBackground().setAlpha(200);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                mBtnShowTraffic.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom margin = h/9 + h/12 + h/15. For h = 1920 this is 213 + 160 + 128 = 501 px, so the
        // traffic button sits above the bottom padding.
        params.setMargins(18, viewHeight / 12, 18, (viewHeight / 9) + (viewHeight / 12) + (viewHeight / 15));
        // Lines the location button up with the left edge of the traffic button.
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.btnShowTraffic);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // Because the second argument is false, a provider may be returned even when it is
        // disabled.
        String provider = locationManager.getBestProvider(criteria, false);
        locationListener = new GetMyLocation(this);
        // If neither location permission is granted, onMapReady stops here. The traffic button
        // layout, the direction button, the my-location layer and the start_from handling below
        // are then all skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A minimum time and distance of 0 deliver every location fix to the GetMyLocation
        // listener, until onDestroy removes it.
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.getLastKnownLocation(provider);

        // The traffic button's new parameters only take effect from this call, so it has to come
        // after the permission checks above.
        mBtnShowTraffic.setLayoutParams(params);

        mBtnShowDirection = (ImageButton) findViewById(R.id.btnShowDirection);
        mBtnShowDirection.getBackground().setAlpha(200);

        RelativeLayout.LayoutParams directionParams = (RelativeLayout.LayoutParams)
                mBtnShowDirection.getLayoutParams();
        directionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        directionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The same formula as the traffic button, but with h/7. For h = 1920: 213 + 160 + 274 =
        // 647 px, which puts this button 146 px above the traffic button.
        directionParams.setMargins(18, viewHeight / 12, 18, (viewHeight / 9) + (viewHeight / 12) + (viewHeight / 7));
        mBtnShowDirection.setLayoutParams(directionParams);


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setTrafficEnabled(false);

        googleMap.setMyLocationEnabled(true);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
        // Mode 0 shows a progress dialog and fetches the message; getMessageReceiver closes the
        // dialog. Mode 2 shows entry "selectedNumber" and copies its coordinates into point, with
        // mapStatus set to true so that directions lead there.
        start_from = getIntent().getIntExtra("start_from", 0);
        if (start_from == 0) {
            progressBarManager.openProgreesDialog(context, myFont);
            startGetMessageService();
        } else if (start_from == 1) {
        } else if (start_from == 2) {
            showMessagePointInMap(getIntent().getIntExtra("selectedNumber", 0));
            mapStatus = true;
            point = new Point();
            point.setPointLatitude(MessageListActivity.messages[getIntent().getIntExtra("selectedNumber", 0)].getLatitude());
            point.setPointLongitude(MessageListActivity.messages[getIntent().getIntExtra("selectedNumber", 0)].getLongitude());

        }
    }


    /**
     * Toggles the traffic layer, which onMapReady switched off.
     */
    public void btnShowTraffic_onClick(View view) {
        if (mMap.isTrafficEnabled()) {
            mMap.setTrafficEnabled(false);
        } else {
            mMap.setTrafficEnabled(true);
        }
    }

    /**
     * Show DirectionFragment
     */
    public void btnShowDirection_onClick(View view) {
        // MarkerFragment gets mapStatus so it can tell which mode it was opened in. Its OK and
        // cancel buttons call back onDirecttionOkClick and onDirectionCancelClick.
        MarkerFragment fragment = new MarkerFragment(this, mapStatus);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.direction_frame, fragment);
        ft.commit();
        // In free mode a marker marks the camera centre. On every camera move, the map is cleared
        // and the marker is drawn again at the new centre, which removes any drawn route or other
        // marker.
        if (!mapStatus) {
            target = mMap.getCameraPosition().target;
            mMap.addMarker(new MarkerOptions().position(target));
            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    mMap.clear();
                    mMap.addMarker(new MarkerOptions().position(mMap.getCameraPosition().target));
                }
            });
        } else {
            // In fixed mode, the destination is the stored point and camera moves no longer redraw
            // the marker.
            target = new LatLng(Double.valueOf(point.getPointLatitude()), Double.valueOf(point.getPointLongitude()));
            mMap.setOnCameraMoveListener(null);
        }
    }


    /**
     * Replaces whatever is in frameLayout with a MessageFragment for this message.
     */
    private void loadMessageFragment(Message message) {
        MessageFragment fragment = new MessageFragment(message, this);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, fragment);
        ft.commit();
    }

    @Override
    public void onDirecttionOkClick() {
        // Without a network connection the tap does nothing and gives no feedback.
        if (NetworkCheck.isNetworkConnected(context)) {
            // The origin comes from GetMyLocation when it has a fix. Otherwise it falls back to
            // the last known network-provider location, and if there is none an error dialog is
            // shown.
            if (GetMyLocation.latitude != 0) {
                closeDirectionFragment();
                if (!mapStatus) {
                    target = mMap.getCameraPosition().target;
                } else {
                    target = new LatLng(Double.valueOf(point.getPointLatitude())
                            , Double.valueOf(point.getPointLongitude()));
                }
                LatLng latLng = new LatLng(GetMyLocation.latitude, GetMyLocation.longitude);
                // target is passed as the destination and the current position as the origin, in
                // that argument order.
                startDirectionService("myPoint", target, latLng);
            } else {
                LocationManager locationManager = (LocationManager) context.
                        getSystemService(Context.LOCATION_SERVICE);
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    closeDirectionFragment();
                    if (!mapStatus) {
                        target = mMap.getCameraPosition().target;
                    } else {
                        target = new LatLng(Double.valueOf(point.getPointLatitude())
                                , Double.valueOf(point.getPointLongitude()));
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    startDirectionService("myPoint", target, latLng);
                } else {
                    ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(context
                            , "موقعیت فعلی شما هنوز دریافت نشده است.");
                    showEroorDialogFragment.show(getFragmentManager(), "Dailog");
                }
            }
        }
    }

    /**
     * Call DirectionService
     */
    public void startDirectionService(String pointMode, LatLng destination, LatLng origin) {
        // The service gets the finished URL. The progress dialog opened here is closed by
        // directionReceiver when the result comes back.
        Intent myIntent = new Intent(this, DirectionService.class);
        myIntent.putExtra("UrlAddress", getDirectionServiceUrl(destination, origin));
        myIntent.putExtra("DirectionPointMode", pointMode);
        startService(myIntent);
        progressBarManager.openProgreesDialog(context, myFont);
    }

    /**
     * The origin is the current position and the destination is the point searched or shown. The
     * travel mode comes from the user setting.
     */
    public String getDirectionServiceUrl(LatLng destination, LatLng origin) {
        // Example: origin 10.5,20.25 and destination 11.0,21.0 give
        // "?origin=10.5,20.25&destination=11.0,21.0&sensor=false&mode=" followed by the mode
        // stored in UserSetting and the fixed options. The doubles are written with their default
        // toString.
        UserSetting userSetting = new UserSetting(context);
        String url = "https://maps.googleapis.com/maps/api/directions/json"
                + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude
                + "&sensor=false&mode=" + userSetting.getDirectionMode()
                + "&language=fa&avoid=highways&avoid=tolls&units=metric"
                + "&key=YOUR_API_KEY&departure_time=now&traffic_model=best_guess";
        return url;
    }

    /**
     * Get Data From DirectionService
     */
    private BroadcastReceiver directionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // The dialog is closed first, so it goes away whatever the outcome.
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("DirectionResponseStatus", false);
            if (isOk) {
                String directionData = intent.getStringExtra("DirectionResponse");
                try {
                    Gson gson = new Gson();
                    // Gson reads the response only to check its status. ParserTask then parses the
                    // same JSON string again to get the route points.
                    Direction direction = gson.fromJson(directionData, Direction.class);
                    if (direction.getStatus().equals("OK")) {
                        // Clears the old markers and lines so that only the new route and
                        // destination marker are shown.
                        mMap.clear();
                        ParserTask parserTask = new ParserTask(1);
                        parserTask.execute(directionData);
                    } else {
                        new ShowMessage(context).showToast("مسیری یافت نشد.");
                    }
                } catch (Exception e) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
                // Any successful response ends fixed-point mode, so the next direction request
                // uses the camera centre again.
                mapStatus = false;
            } else {
                Toast.makeText(context, "Erooor", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Parses the direction JSON in doInBackground and draws it in onPostExecute, which AsyncTask
     * runs on the UI thread after parsing.
     */
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        private int pointState;

        public ParserTask(int pointState) {
            this.pointState = pointState;
        }

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // routes is reset before parsing, so if the JSON fails to parse the task returns null
            // rather than a stale route list from an earlier run, and onPostExecute reports it.
            routes = null;

            try {
                // info, valuses and times are activity fields written here on the worker thread.
                // onPostExecute reads info through getToolTip only after this method returns.
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject, 0);
                info = parser.getToolTipData(jObject, 0);
                valuses = parser.getValuses();
                times = parser.getTimes();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // A null result means parsing failed, and a toast is shown instead of drawing.
            if (result == null) {
                new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                return;
            }
            // Traversing through all the routes

            directionsPoints = null;
            lineOptions = null;
            // Every point of every route is added to this builder, so the camera fits all routes
            // even though only one line is drawn.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // Each pass replaces directionsPoints and lineOptions, so after the loop they hold the
            // last route.
            for (int i = 0; i < result.size(); i++) {
                directionsPoints = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Each point map carries "lat" and "lng" as decimal strings.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    builder.include(position);
                    directionsPoints.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(directionsPoints);
                lineOptions.width(6);
                // A blue line at alpha 200 of 255, so the map shows slightly through it.
                lineOptions.color(Color.argb(200, 0, 51, 255));
                lineOptions.geodesic(true);

            }
            MarkerOptions markerOptions = new MarkerOptions();
            // The destination marker's title comes from the first tooltip entry, filled by
            // doInBackground. The marker uses target, which is the destination that was set before
            // the direction request started.
            mMap.addMarker(markerOptions.position(target)
                    .title(getToolTip()));
            // On a tap, the info window shows the marker title, which is the four-line tooltip, in
            // the app layout and font. Returning false keeps the default behaviour of opening the
            // window.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker arg0) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                            TextView information = (TextView) v.findViewById(R.id.txtMarkerData);
                            information.setTypeface(myFont);
                            information.setText(marker.getTitle());
                            return v;
                        }
                    });
                    return false;
                }
            });
            // Drawing the polyline of the last route in the Google Map
            mMap.addPolyline(lineOptions);
            LatLngBounds bounds = builder.build();
            int padding = 0; // offset from edges of the map in pixels
            // A padding of 0 lets the route bounds reach the edges of the map area.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mMap.moveCamera(cu);

        }
    }

    @Override
    public void onBackPressed() {
        // Receivers are also unregistered here, before the activity closes.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(directionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getPointReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageReceiver);
        super.onBackPressed();
        // When opened in mode 0, MainActivity is started and this activity is finished after the
        // normal back handling.
        if (start_from == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(directionReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getPointReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is set once the map is ready; until then there is nothing to remove.
        if (locationListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onDirectionCancelClick() {
        closeDirectionFragment();
    }

    public void closeDirectionFragment() {
        // In free mode this removes the marker at the camera centre. In fixed mode the shown point
        // stays on the map. Either way the recentering listener stops and the fragment's frame is
        // emptied.
        if (!mapStatus)
            mMap.clear();
        mMap.setOnCameraMoveListener(null);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.direction_frame);
        frameLayout.removeAllViews();
    }

    public String getToolTip() {
        // Joins four labelled lines taken from the first tooltip: start address, end address,
        // distance and travel time. info must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException.
        String toolTip = "مبدا: " + info.get(0).getStartAddress()
                + "\n" + "مقصد: " + info.get(0).getEndAddress()
                + "\n" + "مسافت پیموده شده: " + info.get(0).getDistance()
                + "\n" + "زمان طی مسیر: " + info.get(0).getTime();
        return toolTip;
    }

    @Override
    public void onOkGoToGoogleServiceUpdate() {
        try {
            // Opens the page in any app that handles ACTION_VIEW and then leaves the activity. If
            // no app can handle it, the exception is only logged.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cafebazaar.ir/"));
            startActivity(myIntent);
            onBackPressed();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * The point is replaced with the parsed response. A failed request leaves an empty Point and,
     * like a point not found, ends the fixed-point mode.
     */
    private BroadcastReceiver getPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("GetPointResponseStatus", false);
            if (isOk) {
                try {
                    String response = intent.getStringExtra("GetPointResponse");
                    Gson gson = new Gson();
                    // The parsed Point replaces the previous one before the map is cleared and
                    // showPoint redraws it.
                    point = gson.fromJson(response, Point.class);
                    mMap.clear();
                    showPoint();
                } catch (Exception e) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                ShowEroorDialogFragment showEroorDialogFragment
                        = new ShowEroorDialogFragment(context, "اطلاعاتی از طرف سرور دریافت نشد.");
                showEroorDialogFragment.show(getFragmentManager(), "DialogShow");
                point = new Point();
                mapStatus = false;
            }
        }
    };
    /**
     * Only a message with coordinates sets mapStatus, is shown and has the read update sent.
     */
    private BroadcastReceiver getMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("CustomerListResponseStatus", false);
            if (isOk) {
                try {
                    String response = intent.getStringExtra("CustomerListResponse");
                    Gson gson = new Gson();
                    // Only the longitude is checked for null before the message is treated as
                    // having a location.
                    message = gson.fromJson(response, Message.class);
                    mMap.clear();
                    if (message.getLongitude() != null) {
                        mapStatus = true;
                        showLocationInMap(message);
                        // Reports the message as read, using its MultiCastID; see
                        // getUpdateReaderUrl.
                        startUpdateReaderService();
                    }
                } catch (Exception e) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                ShowEroorDialogFragment showEroorDialogFragment
                        = new ShowEroorDialogFragment(context, "اطلاعاتی از طرف سرور دریافت نشد.");
                showEroorDialogFragment.show(getFragmentManager(), "DialogShow");
                // On failure point is reset, but mapStatus is left as it was.
                point = new Point();
            }
        }
    };

    public void btn_okOnClick(View view) {
        // An empty search box is ignored. Otherwise the progress dialog opens, the direction
        // fragment closes, and the keyboard hides before the search request is sent.
        if (!mTxtSearch.getText().toString().isEmpty()) {
            progressBarManager.openProgreesDialog(context, myFont);
            closeDirectionFragment();
            hideKeyboard(this);
            startGetPointService(mTxtSearch.getText().toString());
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Fire-and-forget: no receiver here listens for this service's result.
     */
    private void startUpdateReaderService() {
        Intent myIntent = new Intent(this, UpdateReaderService.class);
        myIntent.putExtra("UrlAddress", getUpdateReaderUrl());
        startService(myIntent);
    }

    private String getUpdateReaderUrl() {
        UserSetting userSetting = new UserSetting(context);
        // Example: a message with MultiCastID 42 gives the server address followed by
        // "/DalnotraAPI/api/multicastmessage?MultiCastID=42".
        return userSetting.getServerAddress() + "/DalnotraAPI/api/multicastmessage?MultiCastID="
                + message.getMultiCastID();
    }

    /**
     * Like showMessagePointInMap, but it also stores the message coordinates in point, so a later
     * direction request in fixed mode leads to this message.
     */
    private void showLocationInMap(final Message message) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        frameLayout.removeAllViews();
        loadMessageFragment(message);
        target = new LatLng(Double.valueOf(message.getLatitude()), Double.valueOf(message.getLongitude()));
        point = new Point();
        point.setPointLongitude(message.getLongitude());
        point.setPointLatitude(message.getLatitude());
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                info.setTypeface(myFont);
                CalendarTool calendarTool = new CalendarTool();
                info.setText(calendarTool.getIranianDate(message.getSendDate())
                        + "\n" + message.getMessageText());
                return v;
            }
        });
        mMap.addMarker(new MarkerOptions().position(target)).showInfoWindow();

        // Moves the camera to the message at zoom 15, with no animation.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .zoom(15)
                .build();
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);

        mMap.moveCamera(cameraUpdate);

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                        TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                        info.setTypeface(myFont);
                        CalendarTool calendarTool = new CalendarTool();
                        info.setText(calendarTool.getIranianDate(message.getSendDate())
                                + "\n" + message.getMessageText());
                        return v;
                    }
                });
                return false;
            }
        });
    }

    /**
     * A null latitude means the server found no matching point. An error dialog is shown, nothing
     * is drawn and the fixed-point mode ends.
     */
    private void showPoint() {
        if (point.getPointLatitude() == null) {
            ShowEroorDialogFragment showEroorDialogFragment
                    = new ShowEroorDialogFragment(context, "هیچ نقطه ای با مشخصات وارد شده در سیستم یافت نشد.");
            showEroorDialogFragment.show(getFragmentManager(), "DoalogShow");
            mapStatus = false;
        } else {
            LatLng latLng = new LatLng(Double.valueOf(point.getPointLatitude())
                    , Double.valueOf(point.getPointLongitude()));
            // The window text reads the point field each time it is drawn, so it shows whichever
            // Point is current at that moment.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                    TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                    info.setTypeface(myFont);
                    info.setText("نام:" + point.getPointName() + "\n" + "آدرس:" + point.getAddress());
                    return v;
                }
            });
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title("marker title")).showInfoWindow();

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(15)
                    .build();
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newCameraPosition(cameraPosition);

            mMap.moveCamera(cameraUpdate);
            // Set only after a point has been drawn, so directions now lead to this point.
            mapStatus = true;
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker arg0) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            View v = getLayoutInflater().inflate(R.layout.marker_info, null);
                            TextView info = (TextView) v.findViewById(R.id.txtMarkerData);
                            info.setTypeface(myFont);
                            info.setText("نام:" + point.getPointName() + "\n" + "آدرس:" + point.getAddress());
                            return v;
                        }
                    });
                    return false;
                }
            });
        }
    }

    /**
     * The result comes back as "GetCustomerListReceiver" and is handled by getMessageReceiver.
     */
    public void startGetMessageService() {
        Intent intent = new Intent(context, MessageListService.class);
        intent.putExtra("UrlAddress", getGetMessageServiceUrl());
        startService(intent);
    }

    /**
     * The result comes back as "GetPointReceiver" and is handled by getPointReceiver, which closes
     * the progress dialog opened in btn_okOnClick.
     */
    public void startGetPointService(String customerCode) {
        Intent intent = new Intent(context, GetPointService.class);
        intent.putExtra("GetPointUrlAddress", getGetPointServiceUrl(customerCode));
        startService(intent);
    }

    public String getGetPointServiceUrl(String customerCode) {
        UserSetting userSetting = new UserSetting(context);
        // Uri.encode escapes the code, so for example "A B" is sent as "A%20B".
        return userSetting.getServerAddress() + "/DalnotraAPI/api/points?code=" + Uri.encode(customerCode);
    }

    public String getGetMessageServiceUrl() {
        UserSetting userSetting = new UserSetting(context);
        // Fetches the message for the stored user id, with type fixed to 1.
        return userSetting.getServerAddress()
                + "/DalnotraAPI/api/multicastmessage?id=" + userSetting.getId()
                + "&type=" + "1";
    }
}
