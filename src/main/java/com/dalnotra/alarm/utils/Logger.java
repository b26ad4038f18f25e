/*
 * Logs a line to logcat at info level. When save is true, it also appends the line with a
 * timestamp to a file for the current day under Radroid/Logs on external storage. The file name
 * and the stamp both come from DateUtil, with English digits.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Writes log lines to logcat and, when asked, to a file of the day in Radroid/Logs on external
 * storage.
 */
public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    public static void logToFile(Context context, String tag, String text, Boolean save) {
        // String.valueOf logs a null text as the word null.
        Log.i(tag, String.valueOf(text));
        // Because save is a Boolean object, a null value throws a NullPointerException when it is
        // unboxed here.
        if (save) {
            try {
                File logDir = new File(Environment.getExternalStorageDirectory(), "Radroid/Logs");
                // Creates any missing folders and does nothing when they already exist. A failure
                // shows up as an IOException from FileWriter, which is caught below.
                logDir.mkdirs();
                File logFile = new File(logDir, "log-" + DateUtil.convertDate(new Date(), DateUtil.GLOBAL_FORMATTER_GREGORIAN, "EN") + ".txt");
                // Append mode means that two calls on the same day leave one file with two lines.
                FileWriter writer = new FileWriter(logFile, true);
                writer.write(getDateTimeStamp() + " " + tag + " : " + text + "\n");
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static String getDateTimeStamp() {
        return DateUtil.convertDate(new Date(), "yyyy-MM-dd HH:mm:ss", "EN");
    }
}
