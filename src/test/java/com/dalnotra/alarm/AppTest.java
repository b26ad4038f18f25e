package com.dalnotra.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.alarm.data.database.DatabaseHelper;
import com.dalnotra.alarm.utils.UserSetting;
import com.dalnotra.stubs.server.TrackingServer;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The tests' shared helpers; a test extending it runs against the tracking-server stand-in. */
public abstract class AppTest {
    protected static Application app;
    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TrackingServer.start(0);
        new UserSetting(app).setServerAddress(server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The database helper and the local broadcast manager are singletons that outlive a test. */
    protected static void resetStatics() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
        f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Grants the permissions and installs the Play-services package the maps check for. */
    static void playServices(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    /** Whether a receiver still listens for the local broadcast action. */
    static boolean heard(String action) {
        return LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the IntentService on the intent as Android would, then delivers its local broadcasts. */
    protected static void handle(Intent i) throws Exception {
        Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(Robolectric.buildService(Class.forName(i.getComponent().getClassName())
                .asSubclass(IntentService.class), i).create().get(), i);
        idle();
    }

    /** Runs the next started service whose class name ends with service ("": the next one). */
    static void serve(String service) throws Exception {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedService();
        } while (!i.getComponent().getClassName().endsWith(service));
        handle(i);
    }

    /** Runs each started service in turn. */
    static void runServices() throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            handle(i);
        }
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(root(a), id);
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    static void type(Activity a, int id, String s) {
        type(root(a), id, s);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(root(a), id);
    }

    /** The text of the latest toast, a ShowMessage one (custom view) or a plain one. */
    static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return v != null ? text(v, R.id.txtError) : ShadowToast.getTextOfLatestToast();
    }

    /** The error text of the latest dialog. */
    static String dialog() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tError);
    }

    /** The view of a dialog the activity showed through its (framework or support) fragment manager. */
    static View dialog(Activity a, String tag) {
        idle();
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag(tag);
        return f != null ? f.getView() : ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The view of the activity's "DialogShow" dialog while it shows, else null. */
    static View dialogView(Activity activity) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DialogShow");
        return dialog == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static List<?> list(Object owner, String name) throws Exception {
        return field(owner, name);
    }

    static String at(Object holder) throws Exception {
        LatLng p = field(holder, "position");
        return p.latitude + "," + p.longitude;
    }
}
