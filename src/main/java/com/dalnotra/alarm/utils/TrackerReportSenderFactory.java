package com.dalnotra.alarm.utils;

/**
 * Has no members.
 */
public class TrackerReportSenderFactory {
}
