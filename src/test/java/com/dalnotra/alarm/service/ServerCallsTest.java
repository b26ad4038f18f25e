/*
 * Starts each server-call IntentService directly, with the extras its callers put in, against the
 * local TrackingServer, and checks the local broadcast the service sends back. run() registers a
 * LocalBroadcastManager receiver for one action, handles the intent, unregisters, and returns the
 * last broadcast caught. Each test checks the reply's status and response extras and, where a call
 * writes, the server's state afterwards. The proxy test sets JVM-wide http.proxy properties, which
 * tearDown clears. Tests that stop the server start a new one before they end.
 */
package com.dalnotra.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.alarm.AppTest;
import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.models.Point;
import com.dalnotra.alarm.models.PointGroup;
import com.dalnotra.alarm.service.impl.TrackingServiceImpl;
import com.dalnotra.alarm.utils.UserSetting;
import com.dalnotra.stubs.server.TrackingServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each server call's IntentService, started as its callers start it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends AppTest {
    /**
     * Parses the JSON response strings carried in reply extras into the app's model arrays.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // 1001 is the VehicleUnitPk expected in sent records and the userid that the server files
        // registration ids under.
        new UserSetting(app).setId("1001");
    }

    @After
    public void tearDown() {
        // Cleared after every test, because the proxy test sets them for the whole JVM and later
        // requests would otherwise go through the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private String api(String path) {
        // Built from the running server's address each time, so a server restarted on a new port
        // is still reached.
        return server.getAddress() + "/DalnotraAPI/api/" + path;
    }

    /** Runs the service on the intent and returns the last local broadcast of the action. */
    private Intent run(Intent intent, String action) throws Exception {
        List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                got.add(broadcast);
            }
        };
        // Registered before the service runs, so the reply broadcast while it runs is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        handle(intent);
        // Unregistering stops receivers from piling up across the several calls one test makes.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // null when no broadcast of the action arrived; the UpdateReaderService calls pass "none"
        // and ignore the result.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    @Test
    public void activationIsRefusedAndTheSettingsCallsReachTheServer() throws Exception {
        Intent reply = run(new Intent(app, ActivaionCodeCheck.class).putExtra("CheckIMEIData", "ABC-123")
                .putExtra("UrlAddress", api("imei?imei=358240051111110&code=ABC-123")), "CheckIMEIReceiver");
        // Status true means the call reached the server; the refusal itself is the body "false".
        assertTrue(reply.getBooleanExtra("CheckIMEIResponseStatus", false));
        assertEquals("false", reply.getStringExtra("CheckIMEIResponse"));
        // The code sent in is echoed back in the reply.
        assertEquals("ABC-123", reply.getStringExtra("CheckIMEIData"));

        reply = run(new Intent(app, SearchIDService.class).putExtra("UrlAddress", api("vehicleunit?userid=2002"))
                .putExtra("SearchID", "2002"), "SearchIDReceiver");
        assertTrue(reply.getBooleanExtra("SearchIDResponseStatus", false));
        assertEquals("2002", reply.getStringExtra("SearchID"));

        reply = run(new Intent(app, UpdateDeviceRegIDService.class).putExtra("UrlAddress",
                api("DeviceRegisterID?userid=1001&visitordeviceid=reg-42&AppType=radroid")), "UpdateRegisterIDReceiver");
        assertTrue(reply.getBooleanExtra("UpdateRegisterIDResponseStatus", false));
        assertEquals("\"ok\"", reply.getStringExtra("UpdateRegisterIDResponse"));
        // The server stores the registration id under the userid from the query.
        assertEquals("reg-42", server.registrationIds.get("1001"));
    }

    @Test
    public void pointCallsReadAndChangeTheServersPoints() throws Exception {
        Intent reply = run(new Intent(app, GetPointGroupListService.class)
                .putExtra("UrlAddress", api("pointgroup?userid=1001")), "GetPointGroupListReceiver");
        assertTrue(reply.getBooleanExtra("GetPointGroupListResponseStatus", false));
        PointGroup[] groups = gson.fromJson(reply.getStringExtra("GetPointGroupListResponse"), PointGroup[].class);
        assertEquals("انبار", groups[1].getPointGroupName());

        reply = run(new Intent(app, GetPointService.class)
                .putExtra("GetPointUrlAddress", api("points?code=200&VehicleUserID=1001")), "GetPointReceiver");
        assertTrue(reply.getBooleanExtra("GetPointResponseStatus", false));
        assertEquals("35.7120", gson.fromJson(reply.getStringExtra("GetPointResponse"), Point.class).getPointLatitude());

        Point point = new Point();
        point.setCode("300");
        point.setPointName("نقطه نو");
        point.setPointGroupPk(2);
        reply = run(new Intent(app, InsertPointService.class).putExtra("UrlAddress", api("points"))
                .putExtra("InsertPointData", point), "InsertPointReceiver");
        assertTrue(reply.getBooleanExtra("InsertPointResponseStatus", false));
        assertEquals("\"ok\"", reply.getStringExtra("InsertPointResponse"));
        // The inserted point lands at index 2, after the two points the server already holds.
        assertEquals("نقطه نو", server.points.get(2).PointName);

        // Unencoded Persian text and spaces in the query, as EditPointActivity builds it.
        reply = run(new Intent(app, UpdatePointDataService.class).putExtra("UpdatePointItem", "100")
                .putExtra("UpdatePointDataUrlAddress", api("points?PointName=فروشگاه نو&PointLatitude=35.71&Code=100")),
                "UpdatePointDataReceiver");
        assertTrue(reply.getBooleanExtra("UpdatePointDataResponseStatus", false));
        // For this service the body comes back as UpdatePointDataCommentResponse, and the point
        // code is echoed as UpdatePointItem.
        assertEquals("\"ok\"", reply.getStringExtra("UpdatePointDataCommentResponse"));
        assertEquals("100", reply.getStringExtra("UpdatePointItem"));
        // The server applied the new name to point 100, held at index 0.
        assertEquals("فروشگاه نو", server.points.get(0).PointName);
    }

    @Test
    public void messageCallsListRepliesSendAndMarkRead() throws Exception {
        Intent reply = run(new Intent(app, MessageListService.class)
                .putExtra("UrlAddress", api("multicastmessage/1001")), "GetCustomerListReceiver");
        assertTrue(reply.getBooleanExtra("CustomerListResponseStatus", false));
        // Two messages come back for user 1001.
        assertEquals(2, gson.fromJson(reply.getStringExtra("CustomerListResponse"), Message[].class).length);

        reply = run(new Intent(app, GetMessageResponseService.class).putExtra("GetMEssageREsponseUrlAddress",
                api("multicastmessage?Sender=1001&replyref=2")), "GetMessageResponseReceiver");
        assertTrue(reply.getBooleanExtra("GetMessageResponseStatus", false));
        // Replies to message 2 are looked up through replyref.
        assertEquals("حتما می آیم.", gson.fromJson(reply.getStringExtra("GetMessageResponse"), Message[].class)[0]
                .getMessageText());

        Message message = new Message();
        message.setMessageText("پاسخ");
        message.setSender("1001");
        message.setReceiver("server");
        message.setReplyRef(1);
        reply = run(new Intent(app, InsertMessageService.class).putExtra("UrlAddress", api("insertmessage"))
                .putExtra("InsertMessageData", message), "InsertMessageReceiver");
        assertEquals("\"ok\"", reply.getStringExtra("InsertMessageResponse"));
        // The server stores the new message at index 3, after the three it holds, keeping the
        // ReplyRef set on the Message.
        assertEquals(1, server.messages.get(3).ReplyRef);

        // Marking read answers UpdateReaderReceiver alone, once a call, and it logs the answer.
        run(new Intent(app, UpdateReaderService.class).putExtra("UpdateReaderID", 1)
                .putExtra("UrlAddress", api("multicastmessage?MultiCastID=2")), "none");
        assertTrue(server.readMessageIds.contains("2"));
        // The log line joins the UpdateReaderID extra (1) with the server's body.
        assertEquals("Message 1 marked read: \"ok\"", ShadowLog.getLogsForTag("UpdateReaderReceiver").get(0).msg);
        run(new Intent(app, UpdateReaderService.class).putExtra("UpdateReaderID", 1)
                .putExtra("UrlAddress", api("multicastmessage?MultiCastID=2")), "none");
        // A second call adds a second log line instead of being skipped.
        assertEquals(2, ShadowLog.getLogsForTag("UpdateReaderReceiver").size());

        reply = run(new Intent(app, UnReadMessageNumberService.class).putExtra("UnReadMessageNumberUrlAddress",
                api("unreadmessage?userid=1001")), "UnReadMessageNumberReceiver");
        assertTrue(reply.getBooleanExtra("UnReadMessageNumberResponseStatus", false));
        // One unread message for user 1001, given as a string.
        assertEquals("1", reply.getStringExtra("UnReadMessageNumberResponse"));
    }

    @Test
    public void directionsAndStoredPositionsAreSent() throws Exception {
        Intent reply = run(new Intent(app, DirectionService.class).putExtra("DirectionPointMode", "1")
                .putExtra("UrlAddress", server.getAddress() + "/maps/api/directions/json"
                        + "?origin=35.6997,51.338&destination=35.712,51.496&sensor=false&mode=walking"),
                "GetDirectionReceiver");
        assertTrue(reply.getBooleanExtra("DirectionResponseStatus", false));
        assertTrue(reply.getStringExtra("DirectionResponse").contains("\"status\":\"OK\""));
        assertEquals("1", reply.getStringExtra("DirectionPointMode"));
        // The -1 default shows the extra is present; it is 0 because the intent carried none.
        assertEquals(0, reply.getIntExtra("DirectionListID", -1));

        TrackingService tracking = new TrackingServiceImpl(app);
        tracking.createLastPosition(new Position(0, 35.70, 51.40, 12f, System.currentTimeMillis(), 0, 0));
        tracking.createLastPosition(new Position(0, 35.71, 51.41, 8f, System.currentTimeMillis(), 0, 0));
        // Given no extras, the service reads the stored unsent positions itself; its replies go
        // out on the LogFile action.
        run(new Intent(app, InsertVehicleUnitRecord.class), "LogFile");
        assertEquals(2, server.vehicleUnitRecords.size());
        // Record 1 is the second position, stamped with the user id set in setUp.
        assertEquals("1001", server.vehicleUnitRecords.get(1).VehicleUnitPk);
        assertTrue(tracking.getAllNotSentPosition().isEmpty());

        // A refused record stays stored for the next run.
        server.refuseRecords = true;
        tracking.createLastPosition(new Position(0, 35.72, 51.42, 5f, System.currentTimeMillis(), 0, 0));
        reply = run(new Intent(app, InsertVehicleUnitRecord.class), "LogFile");
        // The last LogFile broadcast carries the failure line.
        assertTrue(reply.getStringExtra("Log").endsWith(" : can`t send position to server"));
        assertEquals(1, tracking.getAllNotSentPosition().size());
    }

    @Test
    public void networkTestAndUpdateGoThroughTheProxySetting() throws Exception {
        // The proxy is the test server itself, so a request for another host reaches it with the
        // full URL in its request line.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        assertTrue(run(new Intent(app, NetworkTestService.class), "NetworkResult").getBooleanExtra("Status", false));

        Intent reply = run(new Intent(app, GetUpdateService.class), "GetUpdateReceiver");
        assertTrue(reply.getStringExtra("UpdateResponse").contains("\"VersionCode\":38"));
        // The absolute URL in the request line shows the update check went through the proxy
        // rather than to that host.
        assertTrue(server.requests.contains("GET http://www.tracker-server.example:8080/DalnotraAPI/api/update"));

        server.updateFails = true;
        // A failing update gives an empty string, not null.
        assertEquals("", run(new Intent(app, GetUpdateService.class), "GetUpdateReceiver").getStringExtra("UpdateResponse"));

        server.stop();
        // With the server stopped, the proxy cannot be reached and the network test reports false.
        assertFalse(run(new Intent(app, NetworkTestService.class), "NetworkResult").getBooleanExtra("Status", true));
        // Port 0 picks a free port for the replacement server, so later steps have one running.
        server = TrackingServer.start(0);
    }

    @Test
    public void aServerThatIsDownGivesStatusFalseAndTheErrorText() throws Exception {
        server.stop();
        Intent reply = run(new Intent(app, ActivaionCodeCheck.class)
                .putExtra("UrlAddress", api("imei?imei=1&code=2")), "CheckIMEIReceiver");
        assertFalse(reply.getBooleanExtra("CheckIMEIResponseStatus", true));
        // For this service the response carries the exception's text, starting with its class
        // name.
        assertTrue(reply.getStringExtra("CheckIMEIResponse").startsWith("java.net.ConnectException"));

        reply = run(new Intent(app, MessageListService.class)
                .putExtra("UrlAddress", api("multicastmessage/1001")), "GetCustomerListReceiver");
        assertFalse(reply.getBooleanExtra("CustomerListResponseStatus", true));
        // This service gives an empty string instead of the error text.
        assertEquals("", reply.getStringExtra("CustomerListResponse"));

        reply = run(new Intent(app, UpdatePointDataService.class).putExtra("UpdatePointItem", "100")
                .putExtra("UpdatePointDataUrlAddress", api("points?Code=100")), "UpdatePointDataReceiver");
        assertFalse(reply.getBooleanExtra("UpdatePointDataResponseStatus", true));
        // This one gives only the message, without the exception class.
        assertTrue(reply.getStringExtra("UpdatePointDataCommentResponse").startsWith("Connection refused"));

        TrackingService tracking = new TrackingServiceImpl(app);
        tracking.createLastPosition(new Position(0, 35.70, 51.40, 12f, System.currentTimeMillis(), 0, 0));
        run(new Intent(app, InsertVehicleUnitRecord.class), "LogFile");
        // The position stays stored when the send fails.
        assertEquals(1, tracking.getAllNotSentPosition().size());
        server = TrackingServer.start(0);
    }
}
