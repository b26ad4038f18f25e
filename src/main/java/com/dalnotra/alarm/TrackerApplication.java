package com.dalnotra.alarm;

import android.app.Application;

import com.dalnotra.alarm.utils.TrackerReportSenderFactory;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts ACRA, which hands each crash report to TrackerReportSender (a file on external storage),
 * with only the fields that sender writes. After the report the crash goes on to Android's own
 * handler, which ends the app as it would without ACRA.
 */
@ReportsCrashes(reportSenderFactoryClasses = {TrackerReportSenderFactory.class},
        customReportContent = {ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE,
                ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.STACK_TRACE},
        alsoReportToAndroidFramework = true)
public class TrackerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}
