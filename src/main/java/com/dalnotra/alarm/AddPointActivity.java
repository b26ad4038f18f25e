/*
 * Lets the user place a point on a map and submit it, with a form and a chosen point group, to the
 * server. onCreate loads the group list, either from the PointGroupDB table or from
 * GetPointGroupListService, and opens the group picker. The picker reports back through
 * onPointGroupListItemSelected, which stores the group key in the shared Point. btnOk_onClick
 * checks the form, copies the map centre and field values into that Point and starts
 * InsertPointService. Both services reply by local broadcast to the two receivers, which close the
 * progress dialog and show the outcome.
 */
package com.dalnotra.alarm;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.NetworkDialogFragment;
import com.dalnotra.alarm.DialogFragment.PointGroupListDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowGooglePlayServiceErrorDialogFragment;
import com.dalnotra.alarm.fragments.MarkerFragment;
import com.dalnotra.alarm.helpers.PointGroupDB;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.models.PointGroup;
import com.dalnotra.alarm.service.GetPointGroupListService;
import com.dalnotra.alarm.service.InsertPointService;
import com.dalnotra.alarm.utils.CheckGooglePlayService;
import com.dalnotra.alarm.utils.ConvertString;
import com.dalnotra.alarm.utils.GetMyLocation;
import com.dalnotra.alarm.utils.NetworkCheck;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.TextController;
import com.dalnotra.alarm.utils.UserSetting;

public class AddPointActivity extends AppCompatActivity implements OnMapReadyCallback, PointGroupListDialogFragment.ListItemSelect,
        MarkerFragment.OnDirectionButtonsClick,ShowGooglePlayServiceErrorDialogFragment.OnShowGooglePlayServiceDialogButtonClick {

    /**
     * Holds the activity itself, so every helper, dialog and toast in this class gets the activity
     * as its Context.
     */
    private Context context = AddPointActivity.this;

    //region EditTest
    private EditText mTxtPointName;
    private EditText mTxtCode;
    private EditText mTxtPhoneNumber;
    private EditText mTxtActivity;
    private EditText mTxtCustomerName;
    private EditText mTxtStoreName;
    private EditText mTxtAddress;
    //endregion

    //region TextView
    private TextView mTPointName;
    private TextView mTCode;
    private TextView mTPhoneNumber;
    private TextView mTActivity;
    private TextView mTCustomerName;
    private TextView mTStoreName;
    private TextView mTAddress;
    private TextView mTSelectGroup;
    //endregion

    //region Button
    private Button mBtnOk;//btn for submit point data to server.
    private Button mBtnSearchCustomer;
    private Button mBtnOpenGroupName;
    //endregion

    private Point point;
    private ProgressBarManager progressBarManager;
    private PointGroupDB pointGroupDB;

    private Typeface myFont;
    /**
     * Last camera target, read in btnOk_onClick and onDirecttionOkClick; the submitted coordinates
     * are read from the camera again in setPointData, not from this field.
     */
    private LatLng latLng;
    private GoogleMap mMap;
    private AlertDialog dialog;

    //region GoogleMap
    private SupportMapFragment mapFragment;
    private View mapView;
    /**
     * Screen height in pixels, set in onMapReady from the default display size.
     */
    private int viewHeight;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point);

        //check google play services.
        CheckGooglePlayService checkGooglePlayService = new CheckGooglePlayService(context);
        // When Play services are missing, a non-cancelable error dialog is shown, but onCreate
        // goes on and still sets up the map, receivers and form.
        if (!checkGooglePlayService.checkGooglePlayServicesAvailable()) {
            ShowGooglePlayServiceErrorDialogFragment showGooglePlayServiceErrorDialogFragment = new ShowGooglePlayServiceErrorDialogFragment(context, this);
            showGooglePlayServiceErrorDialogFragment.show(getFragmentManager(), "DialogShow");
            showGooglePlayServiceErrorDialogFragment.setCancelable(false);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // onMapReady is called later, so mMap stays null until then; the OK button does nothing
        // before that, and the direction dialog path reads mMap and assumes the map has loaded.
        mapFragment.getMapAsync(this);

        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        progressBarManager = new ProgressBarManager();

        // Both receivers are registered here and unregistered in onBackPressed and onDestroy; the
        // action strings must match what the services broadcast.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(pointGroupListReceiver, new IntentFilter("GetPointGroupListReceiver"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(insertPointReceiver, new IntentFilter("InsertPointReceiver"));

        pointGroupDB = new PointGroupDB(this);
        // An empty local group table triggers a server fetch behind a progress dialog, and
        // pointGroupListReceiver opens the picker once groups arrive. Otherwise the picker opens
        // at once from the cached rows.
        if (pointGroupDB.getPointGroupTableSize() == 0) {
            progressBarManager.openProgreesDialog(context, myFont);
            startGetPointGroupListService();
        } else {
            openPointGroupListDialog();
        }

        initializePointForm();

        // One Point instance serves the whole screen: the group picker writes its group key and
        // setPointData fills the rest before each submit.
        point = new Point();
    }

    //region Point
    private BroadcastReceiver pointGroupListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // The progress dialog is closed first, so it goes away on success, failure and
            // exceptions alike.
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("GetPointGroupListResponseStatus", false);
            if (isOk) {
                try {
                    String response = intent.getStringExtra("GetPointGroupListResponse");

                    Gson gson = new Gson();
                    PointGroup[] pointGroups = gson.fromJson(response, PointGroup[].class);
                    // The local table is wiped before the result is inspected, so an empty-list
                    // reply leaves no cached groups and the next onCreate fetches again.
                    pointGroupDB.deleteAll();
                    // A one-element array whose group key is 0 is treated as an empty list: a
                    // toast is shown and no picker opens.
                    if (pointGroups.length == 1 && pointGroups[0].getPointGroupPk() == 0) {
                        new ShowMessage(context).showToast("لیست گروه ها خالی است با مدیر سیستم تماس بگیرید.");
                    } else {
                        pointGroupDB.insertList(pointGroups);
                        openPointGroupListDialog();
                    }
                } catch (Exception e) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                new ShowMessage(context).showToast("لیست گروهها دریافت نشد.");
            }
        }
    };
    private BroadcastReceiver insertPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("InsertPointResponseStatus", false);
            String response = intent.getStringExtra("InsertPointResponse");
            if (isOk) {
                try {
                    // Quotes are stripped and case is folded before comparing, so a reply of "OK"
                    // in quotes counts as success and clears the form; any other text asks the
                    // user to retry. A null response throws and falls to the catch below.
                    if (response.replace("\"", "").toLowerCase().equals("ok")) {
                        new ShowMessage(context).showToast("اطلاعات با موفقیت در سرور ثبت شد.");
                        clearInsertPointForm();
                    } else {
                        new ShowMessage(context).showToast("لطفا مجددا تلاش کنید.");
                    }
                } catch (Exception e) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                // When the service reports failure, its response text itself is shown as the
                // toast.
                ShowMessage showMessage = new ShowMessage(context);
                showMessage.showToast(response);
            }
        }
    };
    //endregion

    public void initializePointForm() {

        //region EditText
        mTxtPointName = (EditText) findViewById(R.id.txtPointName);
        mTxtCode = (EditText) findViewById(R.id.txtCode);
        mTxtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        mTxtActivity = (EditText) findViewById(R.id.txtActivity);
        mTxtCustomerName = (EditText) findViewById(R.id.txtCustomerName);
        mTxtStoreName = (EditText) findViewById(R.id.txtStoreName);
        mTxtAddress = (EditText) findViewById(R.id.txtAddress);
        //endregion

        //region TextView
        mTPointName = (TextView) findViewById(R.id.tPointNameText);
        mTCode = (TextView) findViewById(R.id.tCodeText);
        mTPhoneNumber = (TextView) findViewById(R.id.tPhoneNumberText);
        mTActivity = (TextView) findViewById(R.id.tActivityText);
        mTCustomerName = (TextView) findViewById(R.id.tCustomerNameText);
        mTStoreName = (TextView) findViewById(R.id.tStoreNameText);
        mTAddress = (TextView) findViewById(R.id.tAddressText);
        mTSelectGroup = (TextView) findViewById(R.id.tSelectGroup);
        //endregion

        //region Button
        mBtnOpenGroupName = (Button) findViewById(R.id.btnOpenGroupName);
        mBtnOk = (Button) findViewById(R.id.btnOk);
        mBtnSearchCustomer = (Button) findViewById(R.id.btnSearch);
        // The search button is hidden on this screen.
        mBtnSearchCustomer.setVisibility(View.GONE);
        //endregion

        //region Font
        mTxtPointName.setTypeface(myFont);
        mTxtCode.setTypeface(myFont);
        mTxtPhoneNumber.setTypeface(myFont);
        mTxtActivity.setTypeface(myFont);
        mTxtCustomerName.setTypeface(myFont);
        mTxtStoreName.setTypeface(myFont);
        mTxtAddress.setTypeface(myFont);
        mTPointName.setTypeface(myFont);
        mTCode.setTypeface(myFont);
        mTPhoneNumber.setTypeface(myFont);
        mTActivity.setTypeface(myFont);
        mTCustomerName.setTypeface(myFont);
        mTStoreName.setTypeface(myFont);
        mTAddress.setTypeface(myFont);
        mTSelectGroup.setTypeface(myFont);
        mBtnOpenGroupName.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);
        //endregion

        TextController textController = new TextController();
        // The code field gets a listener from TextController.languageCheck, attached after the
        // field is looked up.
        mTxtCode.addTextChangedListener(textController.languageCheck(context, mTxtCode));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        viewHeight = size.y;

        LatLng startPosition;
        // A latitude of exactly 0 is taken to mean no location fix yet, and the camera then starts
        // at a fixed fallback coordinate.
        if (!(GetMyLocation.latitude == 0)) {
            startPosition = new LatLng(GetMyLocation.latitude, GetMyLocation.longitude);
        } else {
            startPosition = new LatLng(35.7287014, 51.4273208);
        }

        // Zoom level 15 is applied in the same camera move that sets the start position.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 15));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setPadding(30, 50, 30, 50);

        // Both controls are found by the numeric view ids 1 and 2 inside the parent of the view
        // with id 1. Because the code relies on that layout, a null result here would throw.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent())
                .findViewById(Integer.parseInt("2"));
        View zoom = ((View) mapView.findViewById(Integer.parseInt("1")).getParent())
                .findViewById(Integer.parseInt("1"));

        // move the zoom controls to the bottom of the map
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams) zoom.getLayoutParams();
        // Only the zoom control's parameters are changed; the control is aligned to the parent's
        // bottom edge.
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // With neither location permission granted, the method returns before enabling the
        // my-location layer and requests nothing. The rest of the map setup has already run.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // setMyLocationEnabled throws a SecurityException without a location permission, which is
        // why the check above comes first.
        googleMap.setMyLocationEnabled(true);

    }

    public void openPointGroupListDialog() {
        // Each call creates and shows a new picker fragment, under the same tag used for the Play
        // services dialog.
        PointGroupListDialogFragment pointGroupListDialogFragment = new PointGroupListDialogFragment(this, context);
        pointGroupListDialogFragment.show(getFragmentManager(), "DialogShow");
    }

    /**
     * Only the text fields are cleared; the selected group, the Point object and the map position
     * stay as they are for the next entry.
     */
    public void clearInsertPointForm() {
        mTxtPointName.getText().clear();
        mTxtCode.getText().clear();
        mTxtPhoneNumber.getText().clear();
        mTxtActivity.getText().clear();
        mTxtCustomerName.getText().clear();
        mTxtStoreName.getText().clear();
        mTxtAddress.getText().clear();
    }

    //region Service

    public void startGetPointGroupListService() {

        Intent intent = new Intent(context, GetPointGroupListService.class);
        // The service gets its endpoint through the UrlAddress extra and replies through the
        // GetPointGroupListReceiver broadcast.
        intent.putExtra("UrlAddress", getGetPointGroupListServiceUrl());
        startService(intent);
    }

    public String getGetPointGroupListServiceUrl() {
        UserSetting userSetting = new UserSetting(context);
        String userID = userSetting.getId();
        String serverUrl = userSetting.getServerAddress();
        // With server address S and user id 7, the result is
        // S/DalnotraAPI/api/pointgroup?userid=7; the id is appended without encoding.
        String path = "/DalnotraAPI/api/pointgroup?userid=" + userID;
        return serverUrl + path;
    }

    //endregion

    //region Button onClick handler
    public void btnOpenGroupName_onClick(View view) {
        openPointGroupListDialog();
    }

    public void btnOk_onClick(View view) {
        // Taps before onMapReady has run are ignored, because setPointData reads the camera from
        // mMap.
        if (mMap == null) {
            return;
        }

        if (NetworkCheck.isNetworkConnected(context)) {
            UserSetting userSetting = new UserSetting(context);
            Location loc1 = new Location("");
            latLng = mMap.getCameraPosition().target;
            loc1.setLatitude(latLng.latitude);
            loc1.setLongitude(latLng.longitude);
            Location loc2 = new Location("");
            loc2.setLatitude(GetMyLocation.latitude);
            loc2.setLongitude(GetMyLocation.longitude);
            float distanceInMeters = loc1.distanceTo(loc2);

            // checkPointData runs once to decide and again to get the message for the toast; both
            // runs return the same first failing message.
            if (checkPointData().isEmpty()) {
                // setPointData must run before the service starts, because startInsertPointService
                // puts the Point into the intent. The progress dialog opened here is closed by
                // insertPointReceiver.
                setPointData();
                progressBarManager.openProgreesDialog(context, myFont);
                startInsertPointService();
            } else {
                ShowMessage showMessage = new ShowMessage(context);
                showMessage.showToast(checkPointData());
            }
        } else {
            NetworkDialogFragment networkDialogFragment = new NetworkDialogFragment(context);
            networkDialogFragment.show(getFragmentManager(), "Dialog");
        }
    }

    public void btnBack_onClick(View view) {
        onBackPressed();
    }
    //endregion

    //region insert point to server
    public void startInsertPointService() {
        Intent intent = new Intent(context, InsertPointService.class);
        intent.putExtra("UrlAddress", getInsertPointServiceUrl());
        // The Point is passed as an intent extra, so the service works with its own copy of the
        // fields as they were at submit time.
        intent.putExtra("InsertPointData", point);
        startService(intent);
    }

    public String getInsertPointServiceUrl() {
        UserSetting userSetting = new UserSetting(context);
        String serverUrl = userSetting.getServerAddress();
        String path = "/DalnotraAPI/api/points";
        return serverUrl + path;
    }

    public void setPointData() {
        UserSetting userSetting = new UserSetting(context);

        // The coordinates stored are the centre of the map view, not the device location, so the
        // user marks a place by panning the map under the centre.
        point.setPointLatitude(String.valueOf(mMap.getCameraPosition().target.latitude));
        point.setPointLongitude(String.valueOf(mMap.getCameraPosition().target.longitude));
        point.setAddress(getEditTextValue(mTxtAddress));
        point.setActivity(getEditTextValue(mTxtActivity));
        point.setPhoneNumber(getEditTextValue(mTxtPhoneNumber));
        point.setCustomerName(getEditTextValue(mTxtCustomerName));
        point.setStoreName(getEditTextValue(mTxtStoreName));
        point.setPointName(getEditTextValue(mTxtPointName));
        point.setCode(getEditTextValue(mTxtCode));
        point.setInsertUserID(userSetting.getId());
        // The key is always sent as 0 for a new point, and the group key set by the picker is left
        // unchanged.
        point.setPointPk(0);

    }

    /**
     * Empty text is returned as "", and any other text is passed through ConvertString.toEn before
     * being stored.
     */
    public String getEditTextValue(EditText view) {
        if (view.getText().toString().isEmpty()) {
            return "";
        } else {
            return ConvertString.toEn(view.getText().toString());
        }
    }

    /**
     * Checks run in order and only the first failure is returned. For example, with a group chosen
     * and a name filled but the code empty, the code message comes back. An empty string means the
     * form passed.
     */
    public String checkPointData() {

        if (point.getPointGroupPk() == -1) {
            return "گروه مورد نظر خود را انتخاب نمایید.";
        } else if (mTxtPointName.getText().toString().isEmpty()) {
            return "فیلد نام خالی است.";
        } else if (mTxtCode.getText().toString().isEmpty()) {
            return "فیلد کد مکان خاص خالی است.";
        }

        return "";
    }
    //endregion

    @Override
    public void onPointGroupListItemSelected(int pointGroupIndex) {
        // The index is looked up in pointGroupDB.getAll(), so it must be a valid position in that
        // list. The button shows the group name between underscores, and the group's key goes into
        // the Point.
        mBtnOpenGroupName.setText("__ " + pointGroupDB.getAll().get(pointGroupIndex).getPointGroupName() + " __");
        point.setPointGroupPk(pointGroupDB.getAll().get(pointGroupIndex).getPointGroupPk());
    }

    @Override
    public void onUpdateGroupListClick() {
        // Triggered from the picker's refresh action; the result again arrives in
        // pointGroupListReceiver, which rebuilds the table and reopens the picker.
        progressBarManager.openProgreesDialog(context, myFont);
        startGetPointGroupListService();
    }

    @Override
    public void onDirecttionOkClick() {
        // Reads mMap without a null check, so this callback relies on the map having loaded.
        latLng = mMap.getCameraPosition().target;
    }

    @Override
    public void onDirectionCancelClick() {

    }

    @Override
    public void onBackPressed() {
        // The receivers are unregistered right after the back action, so replies still pending
        // from a service are no longer handled.
        super.onBackPressed();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointGroupListReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(insertPointReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointGroupListReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(insertPointReceiver);
    }

    @Override
    public void onOkGoToGoogleServiceUpdate() {
        try {
            // Opens a store page in the browser, then leaves the screen. If no app can handle the
            // view intent, the stack trace is printed and the activity stays open.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cafebazaar.ir/"));
            startActivity(myIntent);
            onBackPressed();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
