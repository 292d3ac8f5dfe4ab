package com.dradeno.yygk.app.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time helpers. Date-times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd".
 */
public class TimeBean {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static String format(String pattern, Calendar cal) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(cal.getTime());
    }

    public static String getCurrentDateMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getCurrentTime() {
        return format(TIME_FORMAT, Calendar.getInstance());
    }

    public static String getCurrentTime1() {
        return getCurrentTime();
    }

    public static String getCurrentTime3() {
        return getCurrentTime();
    }

    public static String getjqDate() {
        return getCurrentTime();
    }

    public static String getCurrentDate() {
        return format(DATE_FORMAT, Calendar.getInstance());
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time; text that does not parse leaves the current time.
     */
    public static Calendar converCalendar(String time) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * The "yyyy-MM-dd HH:mm:ss" time shifted by the given number of days.
     */
    public static String addDayFormat(String time, int days) {
        Calendar cal = converCalendar(time);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return format(TIME_FORMAT, cal);
    }

    /**
     * The "yyyy-MM-dd" date shifted by the given number of days.
     */
    public static String addDayFormatDate(String date, int days) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE_FORMAT, cal);
    }
}
