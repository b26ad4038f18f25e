package com.dalnotra.alarm.utils;

import java.util.Locale;

/**
 * Turns the server's Gregorian send date into a date of the Iranian (solar hijri) calendar.
 * The conversion counts days from a fixed epoch and places the year with the table of breaks of
 * the 33-year leap cycles (Borkowski's method), valid for the solar hijri years -61 to 3177.
 */
public class CalendarTool {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * Takes the date part of the server's text ("2017-05-14T10:23:45", "2017/05/14 ...": the first
     * three numbers are year, month and day) and returns the solar hijri date as "1396/02/24".
     */
    public String getIranianDate(String gregorianDate) {
        String[] parts = gregorianDate.trim().split("\\D+");
        int gy = Integer.parseInt(parts[0]);
        int gm = Integer.parseInt(parts[1]);
        int gd = Integer.parseInt(parts[2]);

        int jdn = toDayNumber(gy, gm, gd);
        int jy = gy - 621;
        int[] leapAndMarch = yearInfo(jy, gy);
        int k = jdn - toDayNumber(gy, 3, leapAndMarch[1]);
        int jm;
        int jd;
        if (k >= 0 && k <= 185) {
            jm = 1 + k / 31;
            jd = k % 31 + 1;
        } else {
            if (k >= 0) {
                k -= 186;
            } else {
                // Before Nowruz: the last months of the previous solar year, one day longer when
                // that year was a leap year (one year since the last leap year).
                jy -= 1;
                k += 179;
                if (leapAndMarch[0] == 1)
                    k += 1;
            }
            jm = 7 + k / 30;
            jd = k % 30 + 1;
        }
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm, jd);
    }

    /**
     * For solar year jy (which starts in Gregorian year gy): {years since the last leap year
     * (0 = jy is a leap year), the day of March on which jy starts}.
     */
    private static int[] yearInfo(int jy, int gy) {
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4)
            leapJ += 1;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6)
            n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1)
            leap = 4;
        return new int[]{leap, march};
    }

    /**
     * Julian day number of a Gregorian date.
     */
    private static int toDayNumber(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4
                + (153 * ((gm + 9) % 12) + 2) / 5
                + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }
}
