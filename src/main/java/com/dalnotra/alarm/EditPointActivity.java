/*
 * Lets a user look up a point by its code, edit its details on a form beside a map, and send the
 * changes to the server. The work runs through three started services (group list, point lookup,
 * update). Their results come back as local broadcasts to three receivers, which fill the form,
 * cache groups in PointGroupDB, or keep the point in PointDB when an update does not succeed. The
 * shared point field carries the looked-up record through the lookup, group selection,
 * setPointData and the update URL. An update is only started after a lookup has enabled the
 * fields, and the map's camera target supplies the coordinates, with the device location as
 * fallback.
 */
package com.dalnotra.alarm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.NetworkDialogFragment;
import com.dalnotra.alarm.DialogFragment.PointGroupListDialogFragment;
import com.dalnotra.alarm.DialogFragment.SearchPointDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.fragments.RecordFragment;
import com.dalnotra.alarm.helpers.PointDB;
import com.dalnotra.alarm.helpers.PointGroupDB;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.models.PointGroup;
import com.dalnotra.alarm.service.GetPointGroupListService;
import com.dalnotra.alarm.service.GetPointService;
import com.dalnotra.alarm.service.UpdatePointDataService;
import com.dalnotra.alarm.utils.ConvertString;
import com.dalnotra.alarm.utils.GetMyLocation;
import com.dalnotra.alarm.utils.NetworkCheck;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.TextController;
import com.dalnotra.alarm.utils.UserSetting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the callbacks of both dialogs: searchPoint comes from the search dialog, and
 * onPointGroupListItemSelected and onUpdateGroupListClick come from the group list dialog.
 */
public class EditPointActivity extends AppCompatActivity
        implements OnMapReadyCallback,
        SearchPointDialogFragment.ConfirmSearch, PointGroupListDialogFragment.ListItemSelect {

    /**
     * Assigned here at construction and again in onCreate; it is used as the Context for dialogs,
     * databases, services and toasts.
     */
    private Context context = this;
    private EditText mTxtPointName, mTxtCode, mTxtPhoneNumber, mTxtActivity,mTxtCustomerName, mTxtStoreName, mTxtAddress;
    private TextView mTPointName, mTCode, mTPhoneNumber, mTActivity,mTCustomerName, mTStoreName, mTAddress, mTSelectGroup;
    private Button mBtnSearchCustomer,mBtnOpenGroupName, mBtnOk;
    private Typeface myFont;
    private GoogleMap mMap;
    private LocationListener locationListener;
    private ProgressBarManager progressBarManager;
    /**
     * Mirrors the last value given to setEnableFields and is the gate btnOk_onClick checks before
     * starting an update.
     */
    private Boolean fielsStatus = false;
    private int viewHeight;
    /**
     * The record being edited. A lookup replaces it, failures replace it with a new Point, and
     * checkPointData treats a group key of -1 as no group chosen.
     */
    private Point point;
    private SupportMapFragment mapFragment;
    /**
     * Kept so onMapReady can look up the map's built-in controls inside the fragment's view.
     */
    private View mapView;
    /**
     * Local cache of groups. searchgroupName and onPointGroupListItemSelected read it, and
     * pointGroupListReceiver refills it; both branches in onCreate assign it.
     */
    private PointGroupDB pointGroupDB;

    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_point);
        context = this;
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        progressBarManager = new ProgressBarManager();
        // Must run before anything touches the form fields, because it assigns them and calls
        // setEnableFields, which dereferences them.
        initializePointForm();

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        // mMap stays null until onMapReady runs; showPointData and setPointData dereference it, so
        // they depend on the map being ready first.
        mapFragment.getMapAsync(this);


        // The three receivers are matched by action string to the broadcasts from the services.
        // They are unregistered in onStop and registered again in onRestart.
        LocalBroadcastManager.getInstance(this).registerReceiver(getPointReceiver,
                new IntentFilter("GetPointReceiver"));

        LocalBroadcastManager.getInstance(this).registerReceiver(upadtePointDataReceiver,
                new IntentFilter("UpdatePointDataReceiver"));

        LocalBroadcastManager.getInstance(this).registerReceiver(pointGroupListReceiver,
                new IntentFilter("GetPointGroupListReceiver"));

        // Starts with an empty point, so group selection and validation have an object to work on
        // before any lookup.
        this.point = new Point();

        PointDB pointDB = new PointDB(context);
        // The record area is shown only when points were saved locally, which happens after an
        // update is not confirmed by the server.
        if(pointDB.getAll().size() != 0){
            loadRecordFragment();
        }


        //Start location listener
        locationListener = new GetMyLocation(this);
        // Without either location permission, the group list is not loaded here; it can still be
        // fetched from the group list dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pointGroupDB = new PointGroupDB(this);
        } else {
            pointGroupDB = new PointGroupDB(this);
            // With an empty group table the list is fetched first, and pointGroupListReceiver
            // opens the search dialog once the groups are stored. Otherwise the search dialog
            // opens at once.
            if (pointGroupDB.getPointGroupTableSize() == 0) {
                progressBarManager.openProgreesDialog(context, myFont);
                startGetPointGroupListService();

            } else {
                openSearchFragment();
            }
        }
    }

    /**
     * Resets only the visible form and the group button label; callers that also need a fresh
     * record replace point themselves.
     */
    public void clearDataForm(){
        mTxtPointName.setText("");
        mTxtAddress.setText("");
        mTxtCode.setText("");
        mTxtActivity.setText("");
        mTxtPhoneNumber.setText("");
        mTxtStoreName.setText("");
        mTxtCustomerName.setText("");
        mBtnOpenGroupName.setText("__انتخاب نام گروه__");
    }

    public void btnOpenGroupName_onClick(View v) {
        openPointGroupListDialog();
    }

    public void openSearchFragment(){
        SearchPointDialogFragment dialogFragment = new SearchPointDialogFragment(context, this);
        dialogFragment.show(getFragmentManager(), "DialogShow");
    }
    /**
     * The activity is passed as the listener, so the dialog's item selection and refresh request
     * come back to onPointGroupListItemSelected and onUpdateGroupListClick.
     */
    public void openPointGroupListDialog() {
        PointGroupListDialogFragment pointGroupListDialogFragment = new PointGroupListDialogFragment(this, context);
        pointGroupListDialogFragment.show(getFragmentManager(), "DialogShow");
    }

    //get point group list from server
    private BroadcastReceiver pointGroupListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // The progress dialog is closed before the status is checked, so it closes on success,
            // on an empty list and on failure alike.
            progressBarManager.closeProgressDialog();
            Boolean isOk = intent.getBooleanExtra("GetPointGroupListResponseStatus", false);
            if (isOk) {
                try {

                    String jsonData = intent.getStringExtra("GetPointGroupListResponse");
                    Gson gson = new Gson();
                    PointGroup[] pointGroups = gson.fromJson(jsonData, PointGroup[].class);
                    // The cached table is emptied before the result is examined. A response that
                    // parses but holds no real groups therefore still leaves the cache empty.
                    pointGroupDB.deleteAll();

                    // A single element whose key is 0 is read as an empty list: a toast is shown,
                    // nothing is inserted and the search dialog is not opened.
                    if ((pointGroups.length == 1) && (pointGroups[0].getPointGroupPk() == 0)) {
                        ShowMessage showMessage = new ShowMessage(context);

                        showMessage.showToast("لیست گروه ها خالی است با مدیر سیستم تماس بگیرید.");
                    } else {


                        pointGroupDB.insertList(pointGroups);
                        openSearchFragment();
                    }
                } catch (Exception ex) {

                    ShowMessage showMessage = new ShowMessage(context);
                    showMessage.showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                // A failed fetch leaves the fields disabled, so btnOk_onClick will refuse to send
                // an update.
                setEnableFields(false);
                Toast.makeText(context, "لیست گروهها دریافت نشد. اطلاعات شما بر اساس کد مکان خاص به صورت محلی ذخیره میشود", Toast.LENGTH_LONG).show();

            }
        }
    };

    //get point from server
    private BroadcastReceiver getPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the dialog opened in searchPoint, whatever the outcome.
            progressBarManager.closeProgressDialog();
            Boolean isOk = intent.getBooleanExtra("GetPointResponseStatus", false);
            if (isOk) {
                try {
                    String jsonData = intent.getStringExtra("GetPointResponse");
                    Gson gson = new Gson();
                    point = gson.fromJson(jsonData, Point.class);
                    // Fields are enabled before showPointData, which may disable them again when
                    // the record has no latitude. Any exception thrown inside showPointData is
                    // caught by the catch below.
                    setEnableFields(true);
                    showPointData();
                } catch (Exception e) {
                    ShowMessage showMessage = new ShowMessage(context);
                    showMessage.showToast("مشکل در برقراری ارتباط شما با سرور.");

                }
            } else {
                // On a failed lookup the search dialog is reopened behind an error dialog, and
                // both the form and point are reset so no stale data can be sent.
                setEnableFields(false);
                openSearchFragment();
                ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(context,
                        "اطلاعاتی از طرف سرور دریافت نشد.");
                showEroorDialogFragment.show(getFragmentManager(), "DialogShow");
                clearDataForm();
                point = new Point();
            }

        }
    };


    public void showPointData() {

        // A record without a latitude is treated as not found: the search dialog reopens, an error
        // is shown and the fields are disabled.
        if (point.getPointLatitude() == null) {


            openSearchFragment();
            ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(
                    context,"هیچ نقطه ای با مشخصات وارد شده در سیستم یافت نشد.");
            showEroorDialogFragment.show(getFragmentManager(), "DoalogShow");
            setEnableFields(false);

              }else {
                  // An empty name from searchgroupName means the point's group is not in the local
                  // cache. The form is cleared and point is replaced with an empty one instead of
                  // being shown.
                  if(searchgroupName(point.getPointGroupPk()).isEmpty()){

                      mBtnOpenGroupName.setText("__انتخاب نام گروه__");
                      ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(
                              context,"به گروه این متحرک دسترسی ندارید، با مدیر سیستم تماس بگیرید.");
                      showEroorDialogFragment.show(getFragmentManager(), "DialogShow");
                      point.setPointGroupPk(-1);
                      clearDataForm();
                       point = new Point();

         }else
        {

                      mTxtPointName.setText(point.getPointName());
                      mTxtAddress.setText(point.getAddress());
                      mTxtCode.setText(point.getCode());
                      mTxtActivity.setText(point.getActivity());
                      mTxtPhoneNumber.setText(point.getPhoneNumber());
                      mTxtStoreName.setText(point.getStoreName());
                      mTxtCustomerName.setText(point.getCustomerName());

                      // The coordinates are stored as strings and parsed here. An unparsable value
                      // or a map that is not yet ready throws, and the exception reaches the catch
                      // in getPointReceiver.
                      LatLng latLng = new LatLng(Double.valueOf(point.getPointLatitude()), Double.valueOf(point.getPointLongitude()));
                      mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                      // Zoom level 15 centres the map on the point, and the button shows the group
                      // name from the local cache.
                      mBtnOpenGroupName.setText(searchgroupName(point.getPointGroupPk()));
                  }
              }
    }

    /**
     * Linear search over the cached groups that returns the first matching name, or "" when none
     * matches. For example, with cached keys 3 and 7, groupPk 7 returns the second group's name
     * and groupPk 9 returns "". getAll is called again on each step.
     */
    public String searchgroupName(int groupPk){

        for (int i = 0 ; i < pointGroupDB.getAll().size() ; i++){
            if (pointGroupDB.getAll().get(i).getPointGroupPk() == groupPk){
                return pointGroupDB.getAll().get(i).getPointGroupName();
            }
        }
        return "";
    }



    /**
     * The URL goes in the "UrlAddress" extra; the result returns through pointGroupListReceiver,
     * which closes the progress dialog opened by the caller.
     */
    public void startGetPointGroupListService() {
        Intent getPointGroupListServiceIntent = new Intent(context, GetPointGroupListService.class);
        getPointGroupListServiceIntent.putExtra("UrlAddress", getGetPointGroupListServiceUrl());
        startService(getPointGroupListServiceIntent);

    }

    /**
     * Appends the stored user id as a query value; for example, id 5 gives the server address
     * followed by "/DalnotraAPI/api/pointgroup?userid=5".
     */
    public String getGetPointGroupListServiceUrl() {
        UserSetting userSetting = new UserSetting(context);
        return userSetting.getServerAddress()+"/DalnotraAPI/api/pointgroup?userid="+ userSetting.getId();
    }
    /**
     * Called by the search dialog with the entered code; the progress dialog opened here is closed
     * in getPointReceiver.
     */
    @Override
    public void searchPoint(String id) {
        progressBarManager.openProgreesDialog(context, myFont);
        startGetPointService(id);
    }

    public void startGetPointService(String id) {
        /*
        pass the request url to GetPointService and start it
         */
        Intent getPointServiceIntent = new Intent(context, GetPointService.class);
        getPointServiceIntent.putExtra("GetPointUrlAddress", getGetPointServiceUrl(id));
        startService(getPointServiceIntent);

    }

    /**
     * The code is percent-encoded so spaces and non-ASCII characters survive in the query; for
     * example, "A 1" becomes "A%201".
     */
    public String getGetPointServiceUrl(String code) {
        UserSetting userSetting = new UserSetting(context);
        return userSetting.getServerAddress()+"/DalnotraAPI/api/points?code="
                + Uri.encode(code) + "&VehicleUserID=" + userSetting.getId();
    }

    /**
     * The code field is switched the opposite way from the others: it is editable while no point
     * is loaded and locked once one is, while the remaining fields follow status.
     */
    public void setEnableFields(Boolean status) {

        mTxtPointName.setEnabled(status);
       mTxtCode.setEnabled(!status);
        mTxtPhoneNumber.setEnabled(status);
        mTxtActivity.setEnabled(status);
        mTxtCustomerName.setEnabled(status);
        mTxtStoreName.setEnabled(status);
        mTxtAddress.setEnabled(status);
        fielsStatus = status;
    }


    public void initializePointForm() {
        //set reference
        mTxtPointName = (EditText) findViewById(R.id.txtPointName);
        mTxtCode = (EditText) findViewById(R.id.txtCode);
        mTxtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        mTxtActivity = (EditText) findViewById(R.id.txtActivity);
        mTxtCustomerName = (EditText) findViewById(R.id.txtCustomerName);
        mTxtStoreName = (EditText) findViewById(R.id.txtStoreName);
        mTxtAddress = (EditText) findViewById(R.id.txtAddress);

        // Called only after the EditTexts are assigned above, because setEnableFields dereferences
        // each of them.
        setEnableFields(false);
        //Set Refrence for label text title
        mTPointName = (TextView) findViewById(R.id.tPointNameText);
        mTCode = (TextView) findViewById(R.id.tCodeText);
        mTPhoneNumber = (TextView) findViewById(R.id.tPhoneNumberText);
        mTActivity = (TextView) findViewById(R.id.tActivityText);
        mTCustomerName = (TextView) findViewById(R.id.tCustomerNameText);
        mTStoreName = (TextView) findViewById(R.id.tStoreNameText);
        mTAddress = (TextView) findViewById(R.id.tAddressText);
        mTSelectGroup = (TextView) findViewById(R.id.tSelectGroup);
        mBtnOpenGroupName = (Button) findViewById(R.id.btnOpenGroupName);
        mBtnOk = (Button) findViewById(R.id.btnOk);
        mBtnSearchCustomer = (Button) findViewById(R.id.btnSearch);


        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");

        //Set font for text view field title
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
        mBtnSearchCustomer.setTypeface(myFont);
        mBtnOk.setTypeface(myFont);


        TextController textController = new TextController();
        // Attaches the watcher built by TextController.languageCheck to the code field, so it
        // reacts to every edit of the code.
        mTxtCode.addTextChangedListener(textController.languageCheck(context, mTxtCode));

    }

    /**
     * replace swaps whatever is in the record frame, so calling this again after each record
     * change does not stack fragments.
     */
    private void loadRecordFragment(){
        RecordFragment fragment = new RecordFragment(context);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.recordFrame, fragment);
        ft.commit();
    }

    /**
     * Clears the frame's views directly instead of using a fragment transaction.
     */
    public void closeRecordFragment(){
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.recordFrame);
        frameLayout.removeAllViews();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on showPointData and setPointData can use the map.
        mMap = googleMap;

        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        viewHeight = size.y;


        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Padding in pixels keeps the map's controls and camera target away from the edges.
        googleMap.setPadding(30, 50, 30, 50);

        // the map's built-in location button and zoom controls
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        View zoomControl = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("1"));


        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

        rlp = (RelativeLayout.LayoutParams) zoomControl.getLayoutParams();
        // Moves the zoom control to the bottom of its parent layout.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Without either location permission the method returns before setMyLocationEnabled, which
        // needs one of them; the zoom and layout settings above still apply.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    /**
     * Lets the user reopen the search dialog at any time; it does the same as openSearchFragment.
     */
    public void btnOpenSearchDialog_onClick(View v) {
        SearchPointDialogFragment dialogFragment = new SearchPointDialogFragment(context, this);
        dialogFragment.show(getFragmentManager(), "DialogShow");
    }



    /**
     * An update needs a successful lookup first (fielsStatus true) and a connected network;
     * without a network only the network dialog is shown.
     */
    public void btnOk_onClick(View v) {
        if (fielsStatus) {
            if (NetworkCheck.isNetworkConnected(context)) {
                startUpdatePointDataService();
            }else{
                NetworkDialogFragment networkDialogFragment = new NetworkDialogFragment(context);
                networkDialogFragment.show(getFragmentManager() , "DialogShow");
            }
        } else {
            ShowMessage showMessage = new ShowMessage(context);
            showMessage.showToast("ابتدا متحرک مورد نظر خود را جست و جو کنید.");
        }
    }


    private BroadcastReceiver upadtePointDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Closes the dialog opened in startUpdatePointDataService.
            progressBarManager.closeProgressDialog();
            Boolean isOk = intent.getBooleanExtra("UpdatePointDataResponseStatus", false);

            // The message can be absent; then replace below throws and the catch shows the
            // connection toast.
            String messege = intent.getStringExtra("UpdatePointDataCommentResponse");

            PointDB pointDB = new PointDB(context);
            progressBarManager.closeProgressDialog();

            if (isOk) {

                try {
                    // Surrounding quotes are stripped and case is ignored, so a reply of "\"OK\""
                    // counts as success, and the local copy of the point is then deleted.
                    if (messege.replace("\"", "").toLowerCase().equals("ok")) {
                        ShowMessage showMessage = new ShowMessage(context);
                        showMessage.showToast("به روز رسانی با موفقیت انجام شد.");

                        pointDB.delete(point);
                    } else {
                        ShowMessage showMessage = new ShowMessage(context);
                        showMessage.showToast("به روزرسانی انجام نشد، لطفا مجددا تلاش کنید.");

                        // Any other reply keeps the point in PointDB, so it appears in the record
                        // area and the saved-points list.
                        pointDB.insert(point);
                        showMessage.showToast("اطلاعات شما در سرور محلی ذخیره شد.");

                    }
                } catch (Exception ex) {

                    ShowMessage showMessage = new ShowMessage(context);
                    showMessage.showToast("مشکل در برقراری ارتباط شما با سرور.");

                }
            } else {
                ShowMessage showMessage = new ShowMessage(context);
                showMessage.showToast("به روزرسانی انجام نشد، لطفا مجددا تلاش کنید.");
                // A failed request also keeps the point locally, the same as an unconfirmed reply.
                pointDB.insert(point);
                showMessage.showToast("اطلاعات شما در سرور محلی ذخیره شد.");
            }
        }
    };


    /**
     * Empty text is returned as "" without conversion; other text goes through ConvertString.toEn
     * before being stored in point.
     */
    public String getEditTextValue(EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            return "";
        }return ConvertString.toEn(editText.getText().toString());
    }

    /**
     * بررسی فیلدهای مربوط به مکان مورد نظر
     *
     * @return error message, or an empty string when the data is valid
     */
    public String checkPointData() {

        // The checks run in this order, so only the first problem is reported: missing group, then
        // empty name, then empty code.
        if (point.getPointGroupPk() == -1){
            return "گروه مورد نظر خود را انتخاب نمایید.";
        }else if (mTxtPointName.getText().toString().isEmpty()) {
            return "فیلد نام خالی است.";
        }else if (mTxtCode.getText().toString().isEmpty()) {
            return "فیلد کد مکان خاص خالی است.";
        }else return "";
    }

    /**
     * Validation runs first, then setPointData copies the map and form into point, and only then
     * is the URL built from point. Building the URL earlier would send old values.
     */
    public void startUpdatePointDataService() {
        //check point data

        if (checkPointData().isEmpty()) {

            if (setPointData()) {
                //open progress dialog
                progressBarManager.openProgreesDialog(context, myFont);

                //make a intent for send data to update point data service and start update service
                Intent updatePointDataServiceIntent = new Intent(context, UpdatePointDataService.class);
                updatePointDataServiceIntent.putExtra("UpdatePointDataUrlAddress", getUpdatePointDataServiceUrl());
                startService(updatePointDataServiceIntent);


            } else {
                // Reached when setPointData found neither a camera target nor a device location.
                ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(
                        context, "موقعیت فعلی شما هنوز دریافت نشده است.\n" +
                        " موقعیت مورد نظر خود را مشخص نکرده اید");

                showEroorDialogFragment.show(getFragmentManager(), "Dailog");


            }
        } else {

            ShowMessage showMessage = new ShowMessage(context);
            // checkPointData runs again here only to get the message for the toast.
            showMessage.showToast(checkPointData());

        }
    }


    /**
     * Returns false only when no position is available; otherwise it fills point from the map and
     * form and returns true.
     */
    public Boolean setPointData() {

        UserSetting userSetting = new UserSetting(context);

        // The int casts drop the fractions, so any camera target within one degree of 0,0 counts
        // as unset. For example, latitude 0.7 and longitude -0.4 both become 0, and the device
        // location is used instead.
        if (((int) mMap.getCameraPosition().target.latitude == 0) && ((int) mMap.getCameraPosition().target.longitude == 0)) {
            // GetMyLocation keeps the last position in static fields; both still at exactly 0
            // means no position has arrived yet.
            if ((GetMyLocation.latitude == 0d) && (GetMyLocation.longitude == 0d)) {

                return false;

            } else {

                point.setPointLatitude(String.valueOf(GetMyLocation.latitude));
                point.setPointLongitude(String.valueOf(GetMyLocation.longitude));

                    ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(
                            context, "موقعیت فعلی شما به عنوان موقعیت مکان خاص در نظر گرفته شد.");

                    showEroorDialogFragment.show(getFragmentManager(), "Dailog");
            }
        } else {

            // The camera target is sent as the point's position, so the user sets the location by
            // moving the map.
            point.setPointLatitude(String.valueOf(mMap.getCameraPosition().target.latitude));
            point.setPointLongitude(String.valueOf(mMap.getCameraPosition().target.longitude));
        }

          point.setAddress(getEditTextValue(mTxtAddress));
          point.setActivity(getEditTextValue(mTxtActivity));
          point.setPhoneNumber(getEditTextValue(mTxtPhoneNumber));
          point.setCustomerName(getEditTextValue(mTxtCustomerName));
          point.setStoreName(getEditTextValue(mTxtStoreName));
          point.setPointName(getEditTextValue(mTxtPointName));
          // The code is also read back from the field, even though it stays locked after a lookup.
          point.setCode(getEditTextValue(mTxtCode));

        // Marks the update with the current user's id, which the URL sends as UpdateUserID.
        point.setUpdateUserID(userSetting.getId());

        return true;
    }


    private void fillList() {
        PointDB pointDB = new PointDB(this);
        ArrayList<HashMap<String, String>> pointmaps = new ArrayList<>();
        for (Point item : pointDB.getAll()) {
            HashMap<String, String> point = new HashMap<>();
            point.put("PointLatitude", item.getPointLatitude());
            point.put("PointLongitude", item.getPointLongitude());
            point.put("PointCode", item.getCode());

            pointmaps.add(point);
        }
    }

    /**
     * Builds the update request by concatenating the field values, the texts encoded, into the
     * query string. For example, PointGroupPk 12 gives "...&PointGroupPk=12&...".
     */
    public String getUpdatePointDataServiceUrl() {
        UserSetting userSetting = new UserSetting(context);
        // Only the text fields are encoded; coordinates, keys and the user id are inserted as they
        // are.
        String url = userSetting.getServerAddress()+"/DalnotraAPI/api/points?" +
                "PointName=" + Uri.encode(point.getPointName()) +
                "&PointLatitude=" + point.getPointLatitude() +
                "&PointLongitude=" + point.getPointLongitude() +
                "&PointGroupPk=" + point.getPointGroupPk() +
                "&Address=" + Uri.encode(point.getAddress()) +
                "&PhoneNumber=" + Uri.encode(point.getPhoneNumber()) +
                "&CustomerName=" + Uri.encode(point.getCustomerName()) +
                "&StoreName=" + Uri.encode(point.getStoreName()) +
                "&Activity=" + Uri.encode(point.getActivity()) +
                "&Code=" + Uri.encode(point.getCode()) +
                "&PointPk=" + point.getPointPk() +
                "&UpdateUserID=" + point.getUpdateUserID();

        return url;
    }

    /**
     * Routes the back button through onBackPressed so the receivers are unregistered as well.
     */
    public void btnBack_onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These receivers are also unregistered in onStop, which runs when the activity finishes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointGroupListReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getPointReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upadtePointDataReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointGroupListReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getPointReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upadtePointDataReceiver);
    }

    @Override
    protected void onRestart() {
        // The receivers are registered again here because onStop removed them; onRestart runs
        // only after the activity has been stopped.
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(getPointReceiver,
                new IntentFilter("GetPointReceiver"));

        LocalBroadcastManager.getInstance(this).registerReceiver(upadtePointDataReceiver,
                new IntentFilter("UpdatePointDataReceiver"));

        LocalBroadcastManager.getInstance(this).registerReceiver(pointGroupListReceiver,
                new IntentFilter("GetPointGroupListReceiver"));
    }

    /**
     * position is used as an index into pointGroupDB.getAll(), so the dialog's list must be in
     * that same order. The chosen key goes into point, where checkPointData reads it.
     */
    @Override
    public void onPointGroupListItemSelected(int position) {
        mBtnOpenGroupName.setText("__ " + pointGroupDB.getAll().get(position).getPointGroupName() + "__");
        point.setPointGroupPk(pointGroupDB.getAll().get(position).getPointGroupPk());
    }

    /**
     * Refreshes the group list from the server; the receiver stores the new list and opens the
     * search dialog.
     */
    @Override
    public void onUpdateGroupListClick() {
        progressBarManager.openProgreesDialog(context, myFont);
        startGetPointGroupListService();
    }

    /**
     * Opens the saved-points list with request code 1; its result leads to onActivityResult.
     */
    public void btnShowRecord_onClick(View view){
        Intent intent = new Intent(this , EditedPointListActivity.class);

        startActivityForResult(intent ,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result codes are ignored; the record area is simply refreshed to match
        // PointDB.
        manageRecordForm();
    }


    /**
     * Shows the record fragment while any locally saved point remains and clears the frame when
     * none are left.
     */
    public void manageRecordForm(){
        PointDB pointDB = new PointDB(context);
        if (pointDB.getAll().size() == 0){
            closeRecordFragment();
        }else{
            loadRecordFragment();
        }
    }
}
