package com.dalnotra.alarm.utils;

/**
 * Turns Persian and Arabic-Indic digits typed on a Persian keyboard into ASCII digits.
 */
public class ConvertString {

    /**
     * Every Persian (U+06F0..U+06F9) or Arabic-Indic (U+0660..U+0669) digit becomes the matching
     * ASCII digit; all other characters are kept as they are.
     */
    public static String toEn(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                result.append((char) ('0' + (c - '\u06F0')));
            } else if (c >= '\u0660' && c <= '\u0669') {
                result.append((char) ('0' + (c - '\u0660')));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
