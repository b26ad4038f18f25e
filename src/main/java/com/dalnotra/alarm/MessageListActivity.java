/*
 * Lists the user's messages and lets the user send a new message to the server. onCreate registers
 * messageListReceiver and starts MessageListService behind a progress dialog. The receiver parses
 * the answer into the static messages array and binds it to a MessageAdapter. Tapping an item
 * requests a reader update, then opens MapsActivity or MessageDetailActivity for result depending
 * on the item's longitude. SendMessageDialogFragment calls startInsertMessageService back, and
 * insertMessageReceiver, registered only between onResume and onPause, reports the outcome.
 */
package com.dalnotra.alarm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.SendMessageDialogFragment;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.service.InsertMessageService;
import com.dalnotra.alarm.service.MessageListService;
import com.dalnotra.alarm.service.UpdateReaderService;
import com.dalnotra.alarm.utils.MessageAdapter;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.UserSetting;

public class MessageListActivity extends AppCompatActivity  implements SendMessageDialogFragment.SendMessage {

    private Context context = this;
    private AlertDialog dialog;
    private ProgressBarManager progressBarManager;
    private ListView listView;
    private Typeface myFont;
    private TextView mTMessageList;
    private MessageAdapter messageAdapter;
    /**
     * Public and static so it can be read by index. The map branch passes only the index, not the
     * message.
     */
    public static Message[] messages;


    /**
     * Answers for action "GetCustomerListReceiver". Its body is a JSON array of messages.
     */
    private BroadcastReceiver messageListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            progressBarManager.closeProgressDialog();
            boolean isOk = intent.getBooleanExtra("CustomerListResponseStatus", false);
            progressBarManager.closeProgressDialog();
            if (isOk) {
                try {
                    String messageList = intent.getStringExtra("CustomerListResponse");
                    Gson gson = new Gson();
                    messages = gson.fromJson(messageList, Message[].class);
                    // The server's "no messages" answer is one element with sender, receiver and
                    // text all null, and it shows a dialog. One element with any of these set is
                    // listed normally.
                    if (messages.length == 1
                            && messages[0].getSender() == null
                            && messages[0].getReceiver() == null
                            && messages[0].getMessageText() == null) {
                        ShowEroorDialogFragment showEroorDialogFragment = new ShowEroorDialogFragment(context, "هیچ پیامی از سمت سرور برای شما ارسال نشده است.");
                        showEroorDialogFragment.show(getFragmentManager(), "DialogShow");
                    } else {
                        messageAdapter = new MessageAdapter(context, messages);
                        listView.setAdapter(messageAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The reader update is sent before the next screen opens, using
                                // the tapped index i into messages.
                                startUpdateReaderService(i);

                                // A non-empty longitude opens the map (start_from 2, index only).
                                // An empty one opens the detail screen in mode 1 with the
                                // parcelled message.
                                if (!messages[i].getLongitude().isEmpty() ) {
                                    Intent intentGoToDetail = new Intent(context, MapsActivity.class);
                                    intentGoToDetail.putExtra("start_from", 2);
                                    intentGoToDetail.putExtra("selectedNumber", i);
                                    // Both branches use request code 1. onActivityResult redraws
                                    // the list on return.
                                    startActivityForResult(intentGoToDetail, 1);
                                } else {
                                    Intent intentGoToDetail = new Intent(context, MessageDetailActivity.class);
                                    intentGoToDetail.putExtra("selectedNumber", i);
                                    intentGoToDetail.putExtra("start_from", 1);
                                    intentGoToDetail.putExtra("MessageBox", messages[i]);
                                    startActivityForResult(intentGoToDetail, 1);
                                }
                            }
                        });
                    }

                } catch (Exception ex) {
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }

            } else {
                new ShowMessage(context).showToast("دسترسی شما به سرور برقرار نشد.");
            }

        }

    };

    /**
     * Same "ok" check as the detail screen (quotes stripped, case ignored), but it only shows a
     * toast and reloads nothing.
     */
    private BroadcastReceiver insertMessageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            boolean isOk= intent.getBooleanExtra("InsertMessageResponseStatus", false);
            String response= intent.getStringExtra("InsertMessageResponse");
            progressBarManager.closeProgressDialog();
            if(isOk){
                try {
                    if (response.replace("\"","").toLowerCase().equals("ok")) {
                        new ShowMessage(context).showToast("پیام شما با موفقیت به سمت سرور ارسال شد.");
                    }else {
                        ShowMessage showMessage=new ShowMessage(context);
                        showMessage.showToast(response);
                    }
                }catch (Exception e){
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            }else {
                ShowMessage showMessage=new ShowMessage(context);
                showMessage.showToast(response);            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // myFont is loaded first because startMessageListService hands it to the progress dialog.
        myFont = Typeface.createFromAsset(context.getAssets(), "fonts/Yekan.ttf");
        progressBarManager = new ProgressBarManager();
        // Registered before the service starts, so a quick reply is not missed. onStop drops it
        // and onRestart registers it again.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageListReceiver,
                new IntentFilter("GetCustomerListReceiver"));
        startMessageListService();
        listView = (ListView) findViewById(R.id.listView);
        mTMessageList = (TextView) findViewById(R.id.tMessageList);
        mTMessageList.setTypeface(myFont);
    }

    private void startUpdateReaderService(int i) {
        Intent myIntent = new Intent(this, UpdateReaderService.class);
        myIntent.putExtra("UrlAddress", getUpdateReaderUrl(i));
        // Besides the URL, the service also gets the tapped list index.
        myIntent.putExtra("UpdateReaderID",i);
        startService(myIntent);
    }

    private String getUpdateReaderUrl(int i){
        UserSetting userSetting=new UserSetting(context);
        // For MultiCastID 12 this ends in multicastmessage?MultiCastID=12.
        return userSetting.getServerAddress()+"/DalnotraAPI/api/multicastmessage?MultiCastID="+messages[i].getMultiCastID();
    }

    /**
     * Runs on any return from either child, whatever the result. It redraws the adapter over the
     * same static array. The adapter is set by then, because a child can only be opened from a
     * list item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog opened here is closed by messageListReceiver.
     */
    public void startMessageListService(){
        progressBarManager.openProgreesDialog(context, myFont);
        Intent myIntent = new Intent(this,MessageListService.class);
        myIntent.putExtra("UrlAddress",getMessageListUrl());
        startService(myIntent);
    }

    public String getMessageListUrl(){
        UserSetting userSetting=new UserSetting(context);
        // For user id 7 this is the server address followed by
        // /DalnotraAPI/api/multicastmessage/7.
        return userSetting.getServerAddress()+"/DalnotraAPI/api/multicastmessage/"+userSetting.getId();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageListReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(insertMessageReceiver);
    }

    /**
     * The send result receiver is live only while the activity is resumed. onPause removes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(insertMessageReceiver,
                new IntentFilter("InsertMessageReceiver"));
    }

    public void btnBack_onClick(View view){
        onBackPressed();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(insertMessageReceiver);
        super.onPause();
    }

    /**
     * Paired with onStop, which removes the list receiver. A list answer arriving while stopped is
     * not delivered.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(messageListReceiver,
                new IntentFilter("GetCustomerListReceiver"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageListReceiver);
        super.onStop();
    }

    /**
     * Builds a dialog from the progrees_dialog layout with myFont and keeps it in dialog.
     * closeProgressDialog cancels that same instance, so it needs this to have run first.
     */
    private void openProgreesDialog() {
        AlertDialog.Builder builderVal = new AlertDialog.Builder(context);
        View holder = View.inflate(context, R.layout.progrees_dialog, null);
        TextView text=(TextView) holder.findViewById(R.id.txtProgreesDialog);
        text.setTypeface(myFont);
        builderVal.setView(holder);
        dialog = builderVal.show();
    }

    private void closeProgressDialog(){
        dialog.cancel();
    }

    /**
     * The activity passes itself as the SendMessage callback, so the dialog's send leads to
     * startInsertMessageService.
     */
    public void btnSendMessage_onClick(View view){
        SendMessageDialogFragment sendMessageDialogFragment=new SendMessageDialogFragment(this, context);
        sendMessageDialogFragment.show(getFragmentManager(),"DialogShow");
    }

    /**
     * The text comes from SendMessageDialogFragment. The progress dialog opened here is closed by
     * insertMessageReceiver.
     */
    @Override
    public void startInsertMessageService(String messageText) {
        progressBarManager.openProgreesDialog(context, myFont);
        UserSetting userSetting=new UserSetting(context);
        Intent  myIntent = new Intent(this, InsertMessageService.class);
        myIntent.putExtra("UrlAddress",getMessageUrl());
        myIntent.putExtra("InsertMessageData",buildMessage(messageText));
        startService(myIntent);
    }

    public String getMessageUrl(){
        UserSetting userSetting=new UserSetting(context);
        return userSetting.getServerAddress()+"/DalnotraAPI/api/insertmessage";
    }

    /**
     * A new message goes to receiver "server" with ReplyRef 0. A reply built by
     * MessageDetailActivity carries the MultiCastID of the message being answered instead.
     */
    private Message buildMessage(String messageText){
        Message message=new Message();
        UserSetting userSetting=new UserSetting(context);
        message.setMessageText(messageText);
        message.setReceiver("server" );
        message.setSender(userSetting.getId());
        message.setReplyRef(0);
        return message;
    }
}
