/*
 * Shows an about screen. It applies a bundled font to the text labels and displays the installed
 * version name. It renders two blocks of Persian description as right-to-left justified HTML in
 * WebViews whose font size follows the screen width. Three buttons open external links with
 * ACTION_VIEW. All setup happens once in initialize, called from onCreate after the layout is set,
 * because every lookup needs the inflated views.
 */
package com.dalnotra.alarm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class AboutUsActivity extends AppCompatActivity {

    private ImageButton mBtnInstagram;
    private ImageButton mBtnDalnotra;
    private ImageButton mBtnTelegram;
    private WebView mTxtAboutUsText;
    private WebView mTxtAboutUsText2;
    private TextView mTxtContactUs;
    private TextView mTxtVersion;
    private ImageView mImgFaroos;
    private ImageView mImgDalnotra;
    private TextView mTxtAbautApp;
    private TextView mTxtAbautUs;
    /**
     * Loaded once in initialize and shared by the four text labels, while the WebViews load the
     * same font file through CSS instead.
     */
    private Typeface yekan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, or every findViewById in initialize returns null.
        initialize();
    }

    public void initialize() {
        // createFromAsset throws a RuntimeException if the font file is missing from assets, which
        // would end onCreate.
        yekan = Typeface.createFromAsset(getAssets(),"fonts/Yekan.ttf");
        mBtnInstagram = (ImageButton) findViewById(R.id.btnInstagram);
        mBtnDalnotra = (ImageButton) findViewById(R.id.btnDalnotra);
        mBtnTelegram = (ImageButton) findViewById(R.id.btnTelegram);
        mTxtAboutUsText = (WebView) findViewById(R.id.txtAboutUsText);
        mTxtAboutUsText2 = (WebView) findViewById(R.id.txtAboutUsText2);
        mTxtContactUs = (TextView) findViewById(R.id.txtContactUs);
        mTxtVersion = (TextView) findViewById(R.id.txtVersion);
        mImgFaroos = (ImageView) findViewById(R.id.imgLogo);
        mImgDalnotra = (ImageView) findViewById(R.id.imgDalnotra);
        mTxtAbautApp = (TextView) findViewById(R.id.txtAbautApp);
        mTxtAbautUs = (TextView) findViewById(R.id.txtAbautUs);


        mTxtVersion.setTypeface(yekan);
        mTxtContactUs.setTypeface(yekan);
        mTxtAbautApp.setTypeface(yekan);
        mTxtAbautUs.setTypeface(yekan);

        mTxtAbautApp.setText("درباره ردروید");


        // This fallback is shown only when the package lookup fails.
        String version = "1.2";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Appending an empty string turns a null versionName into the text null rather than
        // crashing.
        mTxtVersion.setText(version + "");

        // wide screens use the plain width in inches, narrower ones scale it by 1.5
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // xdpi is the physical horizontal density, so this is the physical width in inches times
        // 160. For example, 1080 px at xdpi 420 is about 2.57 inches and 411 dp, not above 500, so
        // fontScale is 3.86 and the default font size becomes 19. 1600 px at xdpi 213 is about 7.5
        // inches and 1202 dp, so fontScale stays 7.5 and the size becomes 37.
        float widthDp = metrics.widthPixels / metrics.xdpi * DisplayMetrics.DENSITY_DEFAULT;
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float fontScale;
        if (500 < widthDp) {
            fontScale = widthInches;
        } else {
            fontScale = widthInches * 3 / 2;
        }

        mTxtAboutUsText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mTxtAboutUsText2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        WebSettings mWebSettings1 = mTxtAboutUsText.getSettings();
        WebSettings mWebSettings2 = mTxtAboutUsText2.getSettings();
        // The int cast truncates, so 5 times 3.86, which is 19.3, becomes 19.
        mWebSettings1.setDefaultFontSize((int) (5 * fontScale));
        mWebSettings2.setDefaultFontSize((int) (5 * fontScale));
        String str = "شرکت نمونه پردازان(نمپ) تولیدکننده تجهیزات و نرم افزارهای ردیابی اشخاص، خودروها و مدیریت ناوگان.\n\n";
        // The newlines in the text are plain whitespace in HTML and do not break lines on the
        // page.
        mTxtAboutUsText.loadDataWithBaseURL(null, getHtmlData(str), "text/html", "utf-8", null);
        str = "ردروید از زمان نصب بر روی تبلت یا گوشی، شروع به ارسال اطلاعات حرکتی از قبیل طول و عرض جغرافیایی، سرعت، زمان و … نموده و دستگاه به راحتی قابل ردیابی و کنترل بر روی نرم افزار مدیریت ناوگان نمپ خواهد بود.\n" +
                "امکان نقطه برداری و ثبت اطلاعات نقاط بر روی نقشـه یکی از نیازهای اساسی شرکت های فروش و توزیع در سطح کشور می باشد که با استفاده از نرم افزار ردروید، امکان ثبت آنلاین اطلاعات و مختصات نقاط مورد نظر بر روی نقشه فراهم می گردد\n";


        mTxtAboutUsText2.loadDataWithBaseURL(null, getHtmlData(str), "text/html", "utf-8", null);

    }

    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/Yekan.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;}</style></head>";
        return "<html>" + head + "<body  dir=\"rtl\">" + bodyHTML + "</body></html>";
    }

    /**
     * Opens the link with ACTION_VIEW. When no app can handle it, the ActivityNotFoundException is
     * caught and a long toast is shown instead of crashing. The public void signature taking a
     * View is the one Android needs for onClick handlers named in a layout.
     */
    public void btnTelegram_onClick(View view) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tlgrm.me/sample_channel"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            anfe.printStackTrace();
        }
    }

    /**
     * Handles errors the same way as btnTelegram_onClick, with a different link.
     */
    public void btnDalnotra_onClick(View view) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-company.example"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            anfe.printStackTrace();
        }
    }

    /**
     * Handles errors the same way as btnTelegram_onClick, with a different link.
     */
    public void btnInstagram_onClick(View view) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/sample_company"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            anfe.printStackTrace();
        }
    }

}
