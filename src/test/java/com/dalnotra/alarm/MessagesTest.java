/*
 * Covers the message list, the new-message dialog and the message detail screen, each run against
 * the test's tracking server, whose messages list the assertions read back. The screens start
 * services that the test runs with runServices, and the answers come back by local broadcast. For
 * that reason setUp clears the database and broadcast singletons, as well as the static message
 * cache, before each test. message(i) turns a server message into the app's Message model through
 * a JSON round trip. The last test checks CalendarTool's conversion from Gregorian to Iranian
 * dates on known pairs.
 */
package com.dalnotra.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.utils.CalendarTool;
import com.dalnotra.alarm.utils.UserSetting;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, jobs a and b: the message list and a message's detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        resetStatics(); // no receiver of an earlier test's screens hears this test's answers
        new UserSetting(app).setId("1001");
        // The list keeps its messages in a static field; clearing it keeps one test's loaded list
        // from showing in the next.
        MessageListActivity.messages = null;
    }

    /** The server's message i (-1: the last) as the app reads it. */
    Message message(int i) {
        Gson gson = new Gson();
        // An index of -1 picks the last message, which is where a newly sent message or reply
        // appears.
        return gson.fromJson(gson.toJson(server.messages.get(i < 0 ? server.messages.size() - 1 : i)), Message.class);
    }

    @Test
    public void jobA_messageList() throws Exception {
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        runServices();
        ListView list = a.findViewById(R.id.listView);
        // populateItems lays out the adapter's rows as child views, so that getChildAt can read
        // them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("جلسه ی فردا ساعت ۹ است.", text(list.getChildAt(1), R.id.tMessageText));
        assertEquals("1402/12/21", text(list.getChildAt(1), R.id.tSendDate));

        // Row 1 opens the detail screen with start_from 1 and the message itself as a parcelable.
        // In this data, row 0 opens the map with start_from 2 and the row's index.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("start_from", 0));
        assertEquals("2", ((Message) detail.getParcelableExtra("MessageBox")).getMultiCastID());
        shadowOf(list).performItemClick(0);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("start_from", 0));
        assertEquals(0, map.getIntExtra("selectedNumber", -1));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The map is built from the same intent the list started, so it shows message 0's place.
        // Pausing it before runServices leaves both message ids recorded as read.
        ActivityController<MapsActivity> onMap = Robolectric.buildActivity(MapsActivity.class, map).setup();
        idle();
        Object googleMap = field(onMap.get(), "mMap");
        assertEquals("35.705,51.4", at(list(googleMap, "markers").get(0)));
        assertEquals("1402/12/20\nلطفا به این مشتری سر بزنید.",
                text((View) field(googleMap, "infoWindowView"), R.id.txtMarkerData));
        onMap.pause();
        runServices();
        assertTrue(server.readMessageIds.contains("1") && server.readMessageIds.contains("2"));

        click(a, R.id.btnNewMessage);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.txtMessage)).setText("پیام تازه");
        send.findViewById(R.id.btnSendMessage).performClick();
        runServices();
        assertEquals("پیام شما با موفقیت به سمت سرور ارسال شد.", toast());
        // There must be exactly one toast, so the success message is not shown once per registered
        // receiver.
        assertEquals(1, shadowOf(app).getShownToasts().size()); // once, not once per registration
        assertEquals("پیام تازه", message(-1).getMessageText());
        assertEquals("server", message(-1).getReceiver());

        // An empty server list gives the no-message dialog; a stopped server gives the
        // connection-failure toast.
        server.messages.clear();
        a.startMessageListService();
        runServices();
        assertEquals("هیچ پیامی از سمت سرور برای شما ارسال نشده است.", dialog());

        server.stop();
        a.startMessageListService();
        runServices();
        assertEquals("دسترسی شما به سرور برقرار نشد.", toast());
    }

    /** The send-message dialog still works after the system recreates the message list. */
    @Test
    public void sendMessageAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class).setup();
        runServices();
        click(c.get(), R.id.btnNewMessage);
        c.recreate();
        // After the recreate, the send dialog is found again through the fragment manager and must
        // still send.
        View send = dialog(c.get(), "DialogShow");
        type(send, R.id.txtMessage, "پیام تازه");
        click(send, R.id.btnSendMessage);
        runServices();
        assertEquals("پیام تازه", message(-1).getMessageText());
    }

    @Test
    public void jobB_messageDetail() throws Exception {
        Intent open = new Intent(app, MessageDetailActivity.class).putExtra("start_from", 1)
                .putExtra("selectedNumber", 1).putExtra("MessageBox", message(1));
        MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        runServices();
        // The sender and date texts carry a leading space.
        assertEquals(" server", text(a, R.id.tSender));
        assertEquals(" 1402/12/21", text(a, R.id.tSendDate));
        assertEquals("جلسه ی فردا ساعت ۹ است.", text(a, R.id.tMessage));
        ListView replies = a.findViewById(R.id.lstResponse);
        shadowOf(replies).populateItems();
        assertEquals("حتما می آیم.", text(replies.getChildAt(0), R.id.tResponse));

        // An empty reply shows a toast and starts no service.
        a.findViewById(R.id.btnSendResponse).performClick();
        assertEquals("لطفا پیام خود را وارد نمایید", toast());
        assertNull(shadowOf(app).getNextStartedService());

        EditText field = a.findViewById(R.id.txtResponse);
        field.setText("باشه");
        a.findViewById(R.id.btnSendResponse).performClick();
        runServices();
        assertEquals("پیام شما با موفقیت به سمت سرور ارسال شد.", toast());
        // A sent reply clears the field and is added to the reply list, which grows from 1 to 2.
        assertEquals("", field.getText().toString());
        assertEquals("باشه", message(-1).getMessageText());
        assertEquals("server", message(-1).getReceiver());
        assertEquals(2, replies.getAdapter().getCount());

        // Built with no extras, the detail screen loads the newest message itself, and in that
        // case its message text also carries a leading space.
        MessageDetailActivity newest = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        runServices();
        assertEquals(" جلسه ی فردا ساعت ۹ است.", text(newest, R.id.tMessage));
        assertEquals(" 1402/12/21", text(newest, R.id.tSendDate));
    }

    /** Mode 0: a reply sent before the message has arrived, and again once it has. */
    @Test
    public void replyBeforeTheMessageArrives() throws Exception {
        // Before runServices no message has loaded, so the first send is refused with a toast;
        // once the services have run, the same text goes through.
        MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        type(a, R.id.txtResponse, "باشه");
        a.findViewById(R.id.btnSendResponse).performClick();
        assertEquals("پیامی جهت پاسخگویی وجود ندارد.", toast());
        runServices();
        a.findViewById(R.id.btnSendResponse).performClick();
        runServices();
        assertEquals("پیام شما با موفقیت به سمت سرور ارسال شد.", toast());
        assertEquals("باشه", message(-1).getMessageText());
    }

    /** The services' answers reach the list and the detail after a pause without a stop, or a stop and a restart. */
    @Test
    public void answersAfterPauseOrLeave() throws Exception {
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class).setup();
        // The answer is delivered after a stop and a restart, and the count of 2 shows the list
        // still took it in.
        list.pause().stop().restart().resume();
        runServices();
        assertEquals(2, ((ListView) list.get().findViewById(R.id.listView)).getAdapter().getCount());
        list.pause().stop();

        ActivityController<MessageDetailActivity> paused = Robolectric.buildActivity(MessageDetailActivity.class).setup();
        // A pause and resume without a stop, and then a stop and restart, must each leave the
        // detail screen showing the newest message.
        paused.pause().resume();
        runServices();
        assertEquals(" جلسه ی فردا ساعت ۹ است.", text(paused.get(), R.id.tMessage));
        paused.pause().stop();

        ActivityController<MessageDetailActivity> left = Robolectric.buildActivity(MessageDetailActivity.class).setup();
        left.pause().stop().restart().resume();
        runServices();
        assertEquals(" جلسه ی فردا ساعت ۹ است.", text(left.get(), R.id.tMessage));
    }

    /** Known pairs of the two calendars, across Nowruz, the Gregorian new year and leap years. */
    @Test
    public void iranianDates() {
        CalendarTool c = new CalendarTool();
        // A time part after the T is accepted and does not change the date, and 2000-02-29 covers
        // a Gregorian leap day.
        assertEquals("1357/11/22", c.getIranianDate("1979-02-11T12:00:00"));
        assertEquals("1395/10/11", c.getIranianDate("2016-12-31"));
        assertEquals("1395/10/12", c.getIranianDate("2017-01-01"));
        assertEquals("1378/12/10", c.getIranianDate("2000-02-29"));
        // 1395, 1399 and 1403 have a 30th Esfand; 1402 and 1404 end on the 29th.
        assertEquals("1395/12/30", c.getIranianDate("2017-03-20"));
        assertEquals("1396/01/01", c.getIranianDate("2017-03-21"));
        assertEquals("1399/01/01", c.getIranianDate("2020-03-20"));
        assertEquals("1402/12/29", c.getIranianDate("2024-03-19"));
        assertEquals("1403/01/01", c.getIranianDate("2024-03-20"));
        assertEquals("1403/12/30", c.getIranianDate("2025-03-20"));
        assertEquals("1404/12/29", c.getIranianDate("2026-03-20"));
        assertEquals("1405/01/01", c.getIranianDate("2026-03-21"));
        assertEquals("1396/06/31", c.getIranianDate("2017-09-22"));
        assertEquals("1396/07/01", c.getIranianDate("2017-09-23"));
    }
}
