package com.dalnotra.alarm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates in the Gregorian calendar.
 */
public class DateUtil {
    /**
     * A date with no characters a file name cannot hold.
     */
    public static final String GLOBAL_FORMATTER_GREGORIAN = "yyyy-MM-dd";

    /**
     * Formats the date with the pattern, its digits and names in the language given ("EN").
     */
    public static String convertDate(Date date, String pattern, String language) {
        return new SimpleDateFormat(pattern, new Locale(language)).format(date);
    }
}
