package com.dalnotra.alarm.utils;

/**
 * Only the type of MyFirebaseMessagingService's unused field; it has no members.
 */
public class NotificationUtils {
}
