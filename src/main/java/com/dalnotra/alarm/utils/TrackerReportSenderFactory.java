package com.dalnotra.alarm.utils;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

/**
 * Makes the crash-report sender for ACRA, which creates it by class name, so it keeps its public
 * no-argument constructor.
 */
public class TrackerReportSenderFactory implements ReportSenderFactory {

    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return new TrackerReportSender();
    }
}
