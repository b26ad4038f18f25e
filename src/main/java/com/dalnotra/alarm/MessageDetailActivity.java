/*
 * Shows one message with its replies and lets the user send a reply. The "start_from" extra picks
 * the entry mode. In mode 0 the message is fetched through MessageListService and
 * getMessageReceiver fills the views. In mode 1 a parcelled Message comes with the intent. Once
 * the message field is set, startGetMessageResponseService asks for the replies, and
 * getMessageResponseReceiver then sends the reader update and fills the reply list. A reply goes
 * out through InsertMessageService, and an "ok" answer clears the field and fetches the replies
 * again. The URL builders and buildMessage all read the shared message field, so they may run only
 * after it is set.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnotra.alarm.DialogFragment.ShowEroorDialogFragment;
import com.dalnotra.alarm.models.Message;
import com.dalnotra.alarm.service.GetMessageResponseService;
import com.dalnotra.alarm.service.InsertMessageService;
import com.dalnotra.alarm.service.MessageListService;
import com.dalnotra.alarm.service.UpdateReaderService;
import com.dalnotra.alarm.utils.CalendarTool;
import com.dalnotra.alarm.utils.MessageTextAdapter;
import com.dalnotra.alarm.utils.ProgressBarManager;
import com.dalnotra.alarm.utils.ShowMessage;
import com.dalnotra.alarm.utils.UserSetting;

public class MessageDetailActivity extends AppCompatActivity {
    private ImageView mBtnSendResponse;
    private EditText mtxtResponse;
    private TextView mTToolbar, mTSendDate, mTmessage;
    private TextView mTtSender, mTSenderText, mTSendDateText;
    private Context context = this;
    private Typeface myFont;
    private ProgressBarManager progressBarManager;
    private Boolean read = false;
    /**
     * selectedNumber is -1 in mode 0 and the list index from the extras in mode 1. start_from
     * keeps the entry mode, which onBackPressed reads again.
     */
    private int selectedNumber = -1, start_from = 0;
    MessageTextAdapter messageAdapter;
    /**
     * The message on screen. It is null until onCreate reads it in mode 1 or getMessageReceiver
     * parses it in mode 0. getGetMessageResponseServiceUrl, getUpdateReaderUrl and buildMessage
     * dereference it.
     */
    private Message message;
    private Toolbar toolbar;
    private AlertDialog dialog;



    /**
     * Receives the reply list for action "GetMessageResponseReceiver". A failed status shows
     * nothing, and a parse failure shows a toast.
     */
    private BroadcastReceiver getMessageResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This runs before the status check, so the reader update is requested even when
            // fetching replies failed. message is already set here, because replies are only
            // requested after it is known.
            startUpdateReaderService();
            Boolean ok= intent.getBooleanExtra("GetMessageResponseStatus", false);
            if(ok) {
                try {
                    String response = intent.getStringExtra("GetMessageResponse");
                    Gson gson = new Gson();
                    // Gson maps the JSON array onto Message[]. JSON that doesn't fit throws, and
                    // the catch below turns that into a toast.
                    Message[] responses = gson.fromJson(response, Message[].class);
                    showResponses(responses);
                }catch (Exception ex){
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            }
        }
    };

    /**
     * Receives the result of sending a reply for action "InsertMessageReceiver".
     */
    private BroadcastReceiver insertMessageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            boolean isOk= intent.getBooleanExtra("InsertMessageResponseStatus", false);
            String response= intent.getStringExtra("InsertMessageResponse");
            // The dialog opened by startInsertMessageService is closed first, so it closes on
            // success, on a server refusal and on failure alike.
            progressBarManager.closeProgressDialog();
            if(isOk){
                try {
                    // Quotes are stripped and case is ignored, so a body of "OK" (quotes included)
                    // becomes ok and counts as success. Any other text is shown to the user as is.
                    if (response.replace("\"","").toLowerCase().equals("ok")) {
                        mtxtResponse.setText("");
                        new ShowMessage(context).showToast("پیام شما با موفقیت به سمت سرور ارسال شد.");
                        // Fetches the replies again so the one just sent shows in the list.
                        startGetMessageResponseService();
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

    /**
     * Listens for action "GetCustomerListReceiver", the same action MessageListActivity uses. Here
     * the body is parsed as a single Message, for the mode 0 fetch.
     */
    private  BroadcastReceiver getMessageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOk= intent.getBooleanExtra("CustomerListResponseStatus", false);
            if(isOk) {
                try {
                    String response = intent.getStringExtra("CustomerListResponse");
                    Gson getMessageGson = new Gson();
                    // The field is assigned even when the text turns out null. The views stay
                    // blank and no replies are fetched, and btnSendResponse_onClick then refuses
                    // to reply because it checks the text too.
                    message = getMessageGson.fromJson(response, Message.class);
                    if (message.getMessageText() != null) {
                        mTtSender.setText(" " + message.getSender());
                        mTmessage.setText(" " + message.getMessageText());
                        CalendarTool calendarTool = new CalendarTool();
                        mTSendDate.setText(" " + calendarTool.getIranianDate(message.getSendDate()));
                        startGetMessageResponseService();

                    }
                }catch (Exception e){
                    new ShowMessage(context).showToast("مشکل در برقراری ارتباط شما با سرور.");
                }
            }else{
                // A failed status shows an error dialog rather than a toast.
                ShowEroorDialogFragment showEroorDialogFragment=new ShowEroorDialogFragment(context,"اطلاعاتی از طرف سرور دریافت نشد.");
                showEroorDialogFragment.show(getFragmentManager(),"DialogShow");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        myFont=Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");
        progressBarManager = new ProgressBarManager();

        mTSenderText=(TextView) findViewById(R.id.tSenderText);
        mTtSender=(TextView) findViewById(R.id.tSender);
        mTSendDateText=(TextView) findViewById(R.id.tSendDateText);
        mTSendDate=(TextView) findViewById(R.id.tSendDate);
        mTmessage=(TextView) findViewById(R.id.tMessage);
        mBtnSendResponse=(ImageView) findViewById(R.id.btnSendResponse);
        mtxtResponse= (EditText) findViewById(R.id.txtResponse);

        // A missing extra counts as mode 0. Any value other than 0 or 1 starts no fetch and leaves
        // message null.
        start_from = getIntent().getIntExtra("start_from", 0);
        CalendarTool calendarTool=new CalendarTool();
        if(start_from==0) {
            startGetMessageService();
            selectedNumber=-1;
        }
        else if(start_from==1){
            Bundle bundle = this.getIntent().getExtras();
            // Mode 1: MessageListActivity puts the tapped Message under "MessageBox" as a
            // Parcelable.
            message = bundle.getParcelable("MessageBox");
            selectedNumber = bundle.getInt("selectedNumber", 0);
            mTtSender.setText(" " + message.getSender() );
            mTSendDate.setText(" "+calendarTool.getIranianDate(message.getSendDate()));
            // Unlike the sender and date, the text is set without a leading space.
            mTmessage.setText(message.getMessageText());
            startGetMessageResponseService();
        }

        mTSenderText.setTypeface(myFont);
        mTtSender.setTypeface(myFont);
        mTSendDateText.setTypeface(myFont);
        mTSendDate.setTypeface(myFont);
        mTmessage.setTypeface(myFont);
        mtxtResponse.setTypeface(myFont);

        // Only the value views are shown. The two label views are hidden.
        mTSendDateText.setVisibility(View.GONE);
        mTSenderText.setVisibility(View.GONE);

        // These three registrations are undone in onStop and repeated in onRestart.
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageResponseReceiver,
                new IntentFilter("GetMessageResponseReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(insertMessageReceiver,
                new IntentFilter("InsertMessageReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageReceiver,
                new IntentFilter("GetCustomerListReceiver"));
    }

    /**
     * The mode 0 fetch. Its result comes back through getMessageReceiver.
     */
    public void startGetMessageService(){
        Intent myIntent = new Intent(context, MessageListService.class);
        myIntent.putExtra("UrlAddress",getGetMessageServiceUrl());
        startService(myIntent);
    }

    public String getGetMessageServiceUrl(){
        UserSetting userSetting=new UserSetting(context);
        // With user id 7 this gives the server address followed by
        // /DalnotraAPI/api/multicastmessage?id=7&type=0.
        return userSetting.getServerAddress()+"/DalnotraAPI/api/multicastmessage?id="+userSetting.getId()+"&type="+0;
    }

    /**
     * The reader update for the shown message is keyed by its MultiCastID, see getUpdateReaderUrl.
     */
    private void startUpdateReaderService() {
        Intent myIntent = new Intent(this, UpdateReaderService.class);
        myIntent.putExtra("UrlAddress", getUpdateReaderUrl());
        startService(myIntent);
    }

    private void startGetMessageResponseService() {
        Intent  myIntent = new Intent(this,GetMessageResponseService.class);
        // This extra key is spelled differently from the "UrlAddress" used by the other services.
        // GetMessageResponseService has to read exactly this key.
        myIntent.putExtra("GetMEssageREsponseUrlAddress",getGetMessageResponseServiceUrl());
        startService(myIntent);
    }

    private String getGetMessageResponseServiceUrl(){
        UserSetting userSetting=new UserSetting(context);
        // For user id 7 and MultiCastID 12 this ends in multicastmessage?Sender=7&replyref=12.
        return userSetting.getServerAddress()+"/DalnotraAPI/api/multicastmessage?Sender="+userSetting.getId()+"&replyref="+message.getMultiCastID();
    }

    /**
     * When the answer counts as empty, no adapter is set, so the list keeps whatever it showed
     * before.
     */
    private void showResponses(Message[] responses){
        if (!isEmpty(responses)) {
            messageAdapter = new MessageTextAdapter(context, responses);
            ListView listView = (ListView) findViewById(R.id.lstResponse);
            listView.setAdapter(messageAdapter);
        }
    }

    /**
     * The server's "no replies" answer can be a single element with a null sender. Both [] and
     * [{}] count as empty, while one element with a sender does not.
     */
    private  boolean isEmpty(Message[] responses){
        if(responses.length==0)
            return true;
        if(responses.length==1 && responses[0].getSender()==null)
            return true;
        return false;
    }

    private String getUpdateReaderUrl(){
        UserSetting userSetting=new UserSetting(context);
        return userSetting.getServerAddress()+"/DalnotraAPI/api/multicastmessage?MultiCastID="+message.getMultiCastID();
    }

    /**
     * Opens the progress dialog, which insertMessageReceiver closes when the result arrives.
     */
    public void startInsertMessageService() {
        progressBarManager.openProgreesDialog(context, myFont);
        UserSetting userSetting = new UserSetting(context);
        Intent myIntent = new Intent(this, InsertMessageService.class);
        myIntent.putExtra("UrlAddress", getMessageUrl());
        myIntent.putExtra("InsertMessageData", buildMessage(mtxtResponse.getText().toString()));
        startService(myIntent);
    }

    public String getMessageUrl(){
        UserSetting userSetting=new UserSetting(context);
        return userSetting.getServerAddress()+"/DalnotraAPI/api/insertmessage";
    }

    /**
     * The local variable shadows the field, so this.message is needed to reach the shown message.
     * The reply goes to its sender, and ReplyRef carries its MultiCastID.
     */
    private Message buildMessage(String messageText){
        Message message=new Message();
        UserSetting userSetting=new UserSetting(context);
        message.setMessageText(messageText);
        message.setReceiver(this.message.getSender());
        message.setSender(userSetting.getId());
        message.setReplyRef(Integer.valueOf(this.message.getMultiCastID()));
        return message;
    }

    /**
     * The text check comes first, so an empty field gets its toast even when no message is loaded.
     */
    public void btnSendResponse_onClick(View view){
        if(checkResponse()){
            // Replying needs a loaded message with text. In mode 0, message is null until the
            // fetch succeeds, so a tap before that gets the same toast.
            if(message!=null && message.getMessageText()!=null)
                startInsertMessageService();
            else{
                new ShowMessage(context).showToast("پیامی جهت پاسخگویی وجود ندارد.");
            }
        }else{
            new ShowMessage(context).showToast("لطفا پیام خود را وارد نمایید");
        }
    }

    /**
     * In mode 0 this opens MainActivity and finishes. In mode 1 it goes back to
     * MessageListActivity, whose onActivityResult then refreshes the list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(insertMessageReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageResponseReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageReceiver);
        if(start_from==0) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Only a zero-length text is rejected, so a reply of spaces passes.
     */
    private Boolean checkResponse(){
        if(mtxtResponse.getText().toString().isEmpty())
            return false;
        return true;
    }

    /**
     * Registers again the three receivers that onStop removed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(insertMessageReceiver,
                new IntentFilter("InsertMessageReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageResponseReceiver,
                new IntentFilter("GetMessageResponseReceiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(getMessageReceiver,
                new IntentFilter("GetCustomerListReceiver"));
    }

    /**
     * While stopped, broadcasts for all three actions are not delivered to this activity.
     */
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(insertMessageReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(getMessageResponseReceiver);
        super.onStop();

    }

}
