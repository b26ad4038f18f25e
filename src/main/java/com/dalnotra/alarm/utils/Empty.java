package com.dalnotra.alarm.utils;

/**
 * Null checks for entities, cursors and strings: null, or a string of no characters, is empty.
 */
public class Empty {

    public static boolean isEmpty(Object object) {
        return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
