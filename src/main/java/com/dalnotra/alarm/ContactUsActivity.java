/*
 * Shows a contact screen with a fixed address block and taps that open the phone dialer or outside
 * links. initialize must run after setContentView because it looks up the views and applies the
 * asset font to each. Each handler builds one intent and catches ActivityNotFoundException, so a
 * device lacking a matching app does not crash. The handlers are public and take a single View,
 * the form Android requires for handlers named in a layout's onClick attribute.
 */
package com.dalnotra.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ContactUsActivity extends AppCompatActivity {

    private TextView mTxtAddress;
    private TextView mTxtContactDalnotra;
    private TextView mTxtContactUs;
    private TextView mTxtDalnotraCanal;
    private TextView mTxtDalnotraTelegram;
    private TextView mTxtDalnotraInstagram;
    private TextView mTxtDalnotraSite;

    private Typeface myFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        initialize();
    }

    public void initialize() {

        // createFromAsset throws a runtime exception if the font file is missing from the assets,
        // so the screen depends on that file being packaged.
        myFont = Typeface.createFromAsset(getAssets(), "fonts/Yekan.ttf");

        mTxtContactUs = (TextView) findViewById(R.id.txtContactUs);
        mTxtContactDalnotra = (TextView) findViewById(R.id.txtContactDalnotra);
        mTxtDalnotraCanal = (TextView) findViewById(R.id.txtDalnotraCanal);
        mTxtDalnotraTelegram = (TextView) findViewById(R.id.txtDalnotraTelegram);
        mTxtDalnotraInstagram = (TextView) findViewById(R.id.txtDalnotraInstagram);
        mTxtAddress = (TextView) findViewById(R.id.txtAddress);
        mTxtDalnotraSite = (TextView) findViewById(R.id.txtDalnotraSite);

        // The address text is set in code, replacing whatever the layout defines for this view.
        mTxtAddress.setText("آدرس : خیابان نمونه ، پلاک ۱\n\n" +
                "پست الکترونیکی : info @ company . example\n\n");

        mTxtAddress.setTypeface(myFont);
        mTxtContactUs.setTypeface(myFont);
        mTxtContactDalnotra.setTypeface(myFont);
        mTxtDalnotraCanal.setTypeface(myFont);
        mTxtDalnotraTelegram.setTypeface(myFont);
        mTxtDalnotraInstagram.setTypeface(myFont);
        mTxtDalnotraSite.setTypeface(myFont);
    }

    public void layoutContactDalnotra_onClick(View view){
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:02100000000"));
            startActivity(callIntent);
        }catch (ActivityNotFoundException e){
            // The exception text itself is shown to the user when no dialer app exists.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    public void layoutDalnotraCanal_onClick(View view){
        try {
            // On failure this handler only prints the stack trace; the other link handlers also
            // show a toast.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tlgrm.me/example_channel"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void layoutDalnoTraTelegram_onClick(View view){
        try {
            // Opens the link with ACTION_VIEW, so whichever installed app claims that address
            // handles it.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tlgrm.me/example_support"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void layoutDalnotraInstagram_onClick(View view){
        try {
            // Same pattern as the other link handlers: a toast and a printed stack trace when
            // nothing can open the address.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/example_company"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void layoutDalnotraSite_onClick(View view){
        try {
            // Opens the website in whatever app handles web links; failure leaves the screen as it
            // is.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
