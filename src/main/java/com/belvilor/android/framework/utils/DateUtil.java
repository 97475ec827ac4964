/*
 * Formats and parses dates with SimpleDateFormat patterns, building a new formatter on every call.
 * It also compares values against the current time or the current day of the year. Parse failures
 * are logged and turned into null or a fixed boolean instead of being thrown.
 */
package com.belvilor.android.framework.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String YMD = "yyyy-MM-dd";
    public static final String YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Millisecond units. DAY is computed in int as 86,400,000, which fits, and WEEK is then
     * computed in long.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;
    public static final int HALF_HOUR = 30 * MINUTE;
    public static final long DAY = 24 * HOUR;
    public static final long WEEK = 7 * DAY;

    /**
     * 根据时间格式解析一个时间
     *
     * @param time long型时间
     * @param pattern 时间格式
     * @return String
     */
    public static String formatDate(long time, String pattern) {
        // SimpleDateFormat is not thread-safe, so a fresh instance per call keeps concurrent
        // callers apart.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(time);
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null)
            return "";
        return formatDate(date.getTime(), pattern);
    }

    public static String formatDate(long time) {
        return formatDate(time, YMD_HMS);
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return formatDate(date.getTime());
    }

    public static String getToday() {
        return formatDate(System.currentTimeMillis(), YMD_HMS);
    }

    public static String getYearConcatToDay() {
        Calendar calendar = Calendar.getInstance();
        // No zero padding: day 5 appends "5" and day 45 appends "45", so the result length varies
        // and some values can collide.
        return calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.DAY_OF_YEAR);
    }
    public static Date parseDate(String dateString, String formatString) {
        // Null or empty input gives null, and so does an unparsable string after its stack trace
        // is printed.
        if (dateString == null || dateString.length() == 0) {
            return null;
        }

        SimpleDateFormat simpledateformat = new SimpleDateFormat(formatString);
        Date date = null;
        try {
            date = simpledateformat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * 根据时间比较，返回新时间是否大于旧时间
     *
     * @param newDate
     * @param oldDate
     * @return boolean
     */
    public static boolean dateCompare(String newDate, String oldDate){

        // Stays false when newDate cannot be parsed.
        boolean bigThanOld = false;

        DateFormat df= new SimpleDateFormat(YMD);

        try {
            // newDate is read as yyyy-MM-dd, which means local midnight of that day. oldDate must
            // be epoch milliseconds as text; a NumberFormatException from it is not caught here.
            Date date = df.parse(newDate);
            long newTime = date.getTime();
            long oldTime = Long.parseLong(oldDate);
            bigThanOld = newTime > oldTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bigThanOld;
    }


    /**
     * 判断时间是否在当前时间之后
     *
     *
     * @param targetTime
     * @return boolean
     */
    public static boolean afterNow(String targetTime){
        Date now = new Date();

        DateFormat df= new SimpleDateFormat(YMD_HMS);
        Date targetDate = null;
        try {
            targetDate = df.parse(targetTime);
        } catch (ParseException e) {
            LogUtil.e(e);
        }
        // An unparsable target counts as after now, and a target equal to now also returns true.
        if(targetDate == null || targetDate.getTime() >= now.getTime()){
            return true;
        }
        return false;
    }

    /**
     * 判断日期是否为当前，不是则返回true
     *
     * @param date
     * @return boolean
     */
    public static boolean afterOneDay(int date){
        Calendar c=Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR);
        // Only the day of the year is compared, so the same day number in another year counts as
        // today.
        if(today != date){
            return true;
        }
        return false;
    }
}
