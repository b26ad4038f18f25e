/*
 * Lists the locally edited points stored in PointDB. A tapped point is shown on a Google map, and
 * the user can delete one point or upload one or all of them to the server. Delete and upload
 * requests go through a QuestionDialogFragment that is given this activity as its callback, with a
 * flag: 0 deletes, 1 uploads one point and 2 uploads all. Uploads run one at a time through
 * UpdatePointDataService. The local broadcast receiver handles each result, deletes the point on
 * an "ok" reply and starts the next upload, using the shared points, counter and updateLength
 * fields until the batch ends.
 */
package com.dalnotra.alarm;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalnotra.alarm.DialogFragment.NetworkDialogFragment;
import com.dalnotra.alarm.DialogFragment.QuestionDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowGooglePlayServiceErrorDialogFragment;
import com.dalnotra.alarm.helpers.PointDB;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.service.UpdatePointDataService;
import com.dalnotra.alarm.utils.CheckGooglePlayService;
import com.dalnotra.alarm.utils.EditedPointAdapter;
import com.dalnotra.alarm.utils.NetworkCheck;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.UserSetting;

import java.util.ArrayList;

public class EditedPointListActivity extends AppCompatActivity implements OnMapReadyCallback, EditedPointAdapter.OnItemButtonsClick, QuestionDialogFragment.ConfirmDialogCompliant, ShowGooglePlayServiceErrorDialogFragment.OnShowGooglePlayServiceDialogButtonClick {

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private ListView listView;
    private Typeface myFont;
    private EditedPointAdapter editedPointAdapter;
    /**
     * Captured when the instance is created and used as the Context for database, dialog and toast
     * helpers throughout.
     */
    private Context context = EditedPointListActivity.this;
    private ImageButton mBtnBack;
    private AlertDialog dialog;
    private TextView mTEditedPointList;
    private TextView t;
    private int viewHeight;
    private ProgressBarManager progressBarManager;
    private Button mBtnUpdateAllEditedPoint;
    /**
     * Snapshot of the rows taken for an upload-all batch; the receiver reads the next code from
     * here by counter.
     */
    private ArrayList<Point> points;
    /**
     * Number of upload results that end the current batch; counter counts the results received so
     * far in that batch.
     */
    private int updateLength = 0;
    private int counter = 0;
    private View mapView;
    private String customerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edited_point_list);

        CheckGooglePlayService checkGooglePlayService = new CheckGooglePlayService(context);
        // When services are unavailable, a dialog that cannot be cancelled is shown, but the rest
        // of setup still runs.
        if (!checkGooglePlayService.checkGooglePlayServicesAvailable()) {
            ShowGooglePlayServiceErrorDialogFragment showGooglePlayServiceErrorDialog = new ShowGooglePlayServiceErrorDialogFragment(context,this);
            showGooglePlayServiceErrorDialog.show(getFragmentManager(), "DialogShow");
            showGooglePlayServiceErrorDialog.setCancelable(false);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Kept so onMapReady can reach the views inside the map fragment.
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

        listView = (ListView)findViewById(R.id.listView);
        mBtnUpdateAllEditedPoint = (Button)findViewById(R.id.btnUpdateAllEditedPoint);
        // Must run after listView is assigned, since it edits that view's layout params.
        setListHeight();

        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");

        progressBarManager =new ProgressBarManager();

        mBtnUpdateAllEditedPoint.setTypeface(myFont);

        // Registered before any upload can start, so every result broadcast from the service
        // reaches this activity. It is unregistered in onBackPressed and onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(upadteOffLinePointDataReceiver, new IntentFilter("UpdatePointDataReceiver"));

        final PointDB pointDB = new PointDB(context);
         // The adapter and the click handler both take their rows from getAll(), so a list
         // position points to the same row only while the table is unchanged.
         editedPointAdapter = new EditedPointAdapter(context, pointDB.getAll(),this);
        listView.setAdapter(editedPointAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Coordinates are stored as strings and parsed here; a value that is not a number
                // throws NumberFormatException.
                LatLng newLocation = new LatLng(Double.valueOf(pointDB.getAll().get(position).getPointLatitude()),Double.valueOf(pointDB.getAll().get(position).getPointLongitude()));
                // Clearing first leaves only the tapped point's marker, and the camera zooms to
                // level 15 around it.
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
                        .position(newLocation)
                        .title(pointDB.getAll().get(position).getCode()));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 15));
            }
        });
    }

    /**
     * Below 3 rows the list wraps its content; otherwise it is capped at a third of the screen
     * height, so a 1920 px tall display gives 640 px.
     */
    public void setListHeight() {
        PointDB pointDB = new PointDB(context);
        if (3 > pointDB.getAll().size()) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            Display mdisp = getWindowManager().getDefaultDisplay();
            android.graphics.Point mdispSize = new android.graphics.Point();
            mdisp.getSize(mdispSize);
            int maxY = mdispSize.y;
            listView.getLayoutParams().height = maxY / 3;
        }
    }

    /**
     * Builds a new adapter from a fresh query instead of changing the old one, then resizes the
     * list because the row count may have changed.
     */
    public void reFreshListView(){
        final PointDB pointDB = new PointDB(this);
        editedPointAdapter = new EditedPointAdapter(context, pointDB.getAll(), this);
        editedPointAdapter.notifyDataSetChanged();
        listView.setAdapter(editedPointAdapter);
        setListHeight();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The display height is stored in viewHeight when the map becomes ready.
        Display mdisp = getWindowManager().getDefaultDisplay();
        android.graphics.Point mdispSize = new android.graphics.Point();
        mdisp.getSize(mdispSize);
        viewHeight = mdispSize.y;

        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // The padding is given in pixels and keeps the map's own controls away from the edges.
        googleMap.setPadding(30, 50, 30, 50);

        // Both views are found by fixed ids among the children of the parent of the map view with
        // id 1, then their RelativeLayout params are read.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        View ZoomElement = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("1"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) ZoomElement.getLayoutParams();

        //  position zoom controls at bottom
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // The location layer is switched on only when fine or coarse location permission is held;
        // otherwise the method returns with it off.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            googleMap.setMyLocationEnabled(true);
        }
    }


    @Override
    public void onDeleteButtonClick(int position) {
        // Flag 0 selects the delete case in doOkConfirmClick, and the list position is passed
        // through unchanged.
        QuestionDialogFragment questionDelete = new QuestionDialogFragment(0, position,this, context, "اصلاحات انجام شده حذف شود؟");
        questionDelete.show(getFragmentManager(), "ShowDialog");
    }

    @Override
    public void onUpdateButtonClick(int position) {
        // The upload is offered only when a network is connected; otherwise a network dialog is
        // shown and nothing is sent.
        if (NetworkCheck.isNetworkConnected(context)) {
            QuestionDialogFragment questionUpdate = new QuestionDialogFragment(1, position,this,context, "اصلاحات انجام شده به سمت سرور ارسال شود؟");
            questionUpdate.show(getFragmentManager(), "ShowDialog");
        } else {
            NetworkDialogFragment DialogNetwork = new NetworkDialogFragment(context);
            DialogNetwork.show(getFragmentManager(), "DialogShow");
        }
    }

    /**
     * The code is passed along with the URL, so the result broadcast can carry it back to the
     * receiver, which deletes that point.
     */
    public void startUpdatePointDataService(String pointCode) {
        Intent intent = new Intent(context, UpdatePointDataService.class);
        intent.putExtra("UpdatePointDataUrlAddress", getUpdatePointDataServiceUrl(pointCode));
        intent.putExtra("UpdatePointItem",pointCode);
        startService(intent);
    }

    /**
     * For a code such as "A 1", Uri.encode gives "A%201"; the coordinates are read from the stored
     * point and appended as they are.
     */
    public String getUpdatePointDataServiceUrl(String _pointCode) {
        PointDB pointDB = new PointDB(context);
        UserSetting userSetting = new UserSetting(context);
        // The code is URL-encoded; the coordinates and the user id are numbers.
        String url = userSetting.getServerAddress() + "/DalnotraAPI/api/points?" + "PointLatitude=" + pointDB.getPoint(_pointCode).getPointLatitude() + "&PointLongitude=" + pointDB.getPoint(_pointCode).getPointLongitude() + "&Code=" + Uri.encode(_pointCode) + "&UpdateUserID=" + userSetting.getId();
        return url;
    }

    // Upate point data receive
    private BroadcastReceiver upadteOffLinePointDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // A missing status extra counts as failure.
            boolean status = intent.getBooleanExtra("UpdatePointDataResponseStatus", false);
            String commentResponse = intent.getStringExtra("UpdatePointDataCommentResponse");
            String pointCode = intent.getStringExtra("UpdatePointItem");
            // Incremented for every result, failed or not, so one bad point does not stall the
            // batch.
            counter++;
            final PointDB pointDB = new PointDB(context);
            if (status) {
                try {
                    // Quotes are stripped and case is ignored, so a reply of "OK" in quotes counts
                    // as success; a null reply throws inside the try and shows the connection
                    // message.
                    if (commentResponse.replace("\"", "").toLowerCase().equals("ok")) {
                        new ShowMessage(context).showToast("به روز رسانی با موفقیت انجام شد.");
                        // The point is looked up by the code returned in the broadcast, not by
                        // list position, so rows shifted by earlier deletions do not matter.
                        pointDB.delete(pointDB.getPoint(pointCode));
                        reFreshListView();
                    } else {
                        new ShowMessage(context).showToast("به روزرسانی انجام نشد، در صورت اطمینان از صحت کد، مجددا تلاش کنید.");
                    }
                } catch (Exception ex) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            } else {
                new ShowMessage(context).showToast("به روزرسانی انجام نشد، در صورت اطمینان از صحت کد، مجددا تلاش کنید.");
            }
            // With 3 points, results one and two start points[1] and points[2]; after the third,
            // counter is 3, the progress dialog closes and the button is enabled again.
            if (counter < updateLength) {
                startUpdatePointDataService(points.get(counter).getCode());
            } else {
                progressBarManager.closeProgressDialog();
                mBtnUpdateAllEditedPoint.setEnabled(true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops this activity receiving upload results once it is left with the back button.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upadteOffLinePointDataReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unregisters here, so the receiver is removed when the activity is destroyed without
        // a back press.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upadteOffLinePointDataReceiver);
    }

    @Override
    public void doOkConfirmClick(int flag, int position) {
        final PointDB pointDB = new PointDB(this);
        switch (flag) {
            case 0://do comfirm delete position
                // The row is found by its list position in a fresh getAll() query, so it matches
                // the displayed list only if the table has not changed.
                pointDB.delete(pointDB.getAll().get(position));
                reFreshListView();
                break;
            case 1://do comform update position
                progressBarManager.openProgreesDialog(context, myFont);
                // counter is not reset here; after the one result it is at least 1, which is not
                // below 1, so the receiver ends the batch without reading points.
                updateLength = 1;
                startUpdatePointDataService(pointDB.getAll().get(position).getCode());
                break;
            case 2://do comform update all position
                mBtnUpdateAllEditedPoint.setEnabled(false);
                progressBarManager.openProgreesDialog(context, myFont);
                // The count and the points snapshot come from two separate getAll() calls made one
                // after the other.
                updateLength = pointDB.getAll().size();
                points = pointDB.getAll();
                counter = 0;
                // With no rows, nothing is sent, so the progress dialog and disabled button are
                // undone here, because no broadcast will arrive to do it.
                if (updateLength > 0) {
                    startUpdatePointDataService(points.get(0).getCode());
                } else {
                    ShowEroorDialogFragment showEroorDialog = new ShowEroorDialogFragment(context, "هیچ رکوردی جهت به روز رسانی وجود ندارد");
                    showEroorDialog.show(getFragmentManager(), "ShowDialog");
                    progressBarManager.closeProgressDialog();
                    mBtnUpdateAllEditedPoint.setEnabled(true);
                }
                break;
        }
    }

    public void btnUpdateAllEditedPoint_onClick(View view) {
        if (NetworkCheck.isNetworkConnected(context)) {
            // Flag 2 is the upload-all case; the position 0 is not used by that case.
            QuestionDialogFragment questionUpdate = new QuestionDialogFragment(2, 0,this,context, "اصلاحات انجام شده روی کلیه ی نقاط به سمت سرور ارسال شود؟");
            questionUpdate.show(getFragmentManager(), "ShowDialog");
        } else {
            NetworkDialogFragment DialogNetwork = new NetworkDialogFragment(context);
            DialogNetwork.show(getFragmentManager(), "DialogShow");
        }
    }

    @Override
    public void onOkGoToGoogleServiceUpdate() {
        try
        {
            // Opens a fixed web address and then leaves the activity; if no app can handle the
            // intent, the stack trace is printed and the activity stays open.
            Intent myIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("http://www.cafebazaar.ir/"));
            startActivity(myIntent);
            onBackPressed();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
