/*
 * Crash-report sender for ACRA that logs the stack trace and appends a plain-text summary to a
 * dated file under Radroid/Logs on external storage. send builds the text with createCrashLog and
 * then passes it to saveCrashLogToFile. Any exception in either step is logged and not rethrown,
 * so send never throws ReportSenderException. saveLogToFile writes any text to a fixed crashes.txt
 * in the same folder.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class TrackerReportSender implements ReportSender {

    private static final String TAG = "TrackerReportSender";

    private String createCrashLog(CrashReportData report) {
        final Date now = new Date();
        final StringBuilder stb = new StringBuilder();
        stb.append("Package: " + report.get(ReportField.PACKAGE_NAME) + "\n");
        stb.append("Version: " + report.get(ReportField.APP_VERSION_CODE) + "\n");
        stb.append("Android: " + report.get(ReportField.ANDROID_VERSION) + "\n");
        // The manufacturer is read from the running device, while the other header values come
        // from the report.
        stb.append("Manufacturer: " + Build.MANUFACTURER + "\n");
        stb.append("Model: " + report.get(ReportField.PHONE_MODEL)
                + "\n");
        // This is the time the report is built, which is not necessarily when the crash happened.
        // A blank line then separates the header from the stack trace.
        stb.append("Date: " + now + "\n");
        stb.append("\n");
        stb.append(report.get(ReportField.STACK_TRACE));
        return stb.toString();
    }

    @Override
    public void send(Context context, CrashReportData errorContent)
            throws ReportSenderException {
        try {
            Log.e(TAG, errorContent.getProperty(ReportField.STACK_TRACE));
            String crashLog = createCrashLog(errorContent);

            saveCrashLogToFile(crashLog);

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    private void saveCrashLogToFile(String logContent) {
        try {
            String extStr = Environment.getExternalStorageDirectory()
                    .toString();
            // One file per value returned by DateUtil.convertDate, so reports with the same
            // formatted date are appended to the same file. The Radroid/Logs folder is made first
            // if it is missing.
            File myLogFile = new File(extStr + "/Radroid/Logs", "crashes-" + DateUtil.convertDate(new Date(), DateUtil.GLOBAL_FORMATTER_GREGORIAN,"EN") + ".txt");
            // The result of mkdirs is ignored, because it is also false when the folder already
            // exists.
            myLogFile.getParentFile().mkdirs();
            if (!myLogFile.exists()) {
                // If creation reports false, nothing is written.
                if (!myLogFile.createNewFile()) {
                    return;
                }
            }
            // Append mode adds each report after the earlier ones, and println ends it with a line
            // separator.
            FileWriter fileWritter = new FileWriter(myLogFile, true);
            BufferedWriter bufferWriter = new BufferedWriter(fileWritter);
            PrintWriter out = new PrintWriter(bufferWriter);
            out.println(logContent);
            // Closing the BufferedWriter flushes the buffered text to the file.
            bufferWriter.close();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Makes no folders: when Radroid/Logs is missing, createNewFile throws IOException, which is
     * logged, and nothing is written.
     */
    public void saveLogToFile(String logContent) {

        try {
            String extStr = Environment.getExternalStorageDirectory()
                    .toString();
            File myLogFile = new File(extStr + "/Radroid/Logs", "crashes.txt");
            if (!myLogFile.exists()) {
                if (!myLogFile.createNewFile()) {
                    return;
                }
            }
            FileWriter fileWritter = new FileWriter(myLogFile, true);
            BufferedWriter bufferWriter = new BufferedWriter(fileWritter);
            PrintWriter out = new PrintWriter(bufferWriter);
            out.println(logContent);
            bufferWriter.close();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }
}
