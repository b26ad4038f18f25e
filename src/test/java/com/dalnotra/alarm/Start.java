package com.dalnotra.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start (README): launches the app as Android does, in Robolectric, against the tracking-server
 * stand-in, and prints what the screen shows once the splash has passed. Kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

    @Test
    public void launch() throws Exception {
        // A phone has its ANDROID_ID; Robolectric's device has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c71d0b84e56");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root(activity), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), null);
        }
    }

    /** A line for each text under view; the texts of a horizontal row share a line, left to right. */
    private static void print(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (row == null) {
                System.out.println(((TextView) view).getText());
            } else {
                row.append(' ').append(((TextView) view).getText());
            }
        }
        if (view instanceof ViewGroup) {
            boolean newRow = row == null && view instanceof LinearLayout
                    && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
            StringBuilder texts = newRow ? new StringBuilder() : row;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), texts);
            }
            if (newRow && texts.length() > 0) {
                System.out.println(texts.substring(1));
            }
        }
    }
}
