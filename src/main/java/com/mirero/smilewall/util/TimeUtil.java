/*
 * Static helpers that format epoch milliseconds into date strings, parse them back, compute day
 * counts, test range membership and build relative comment times. Methods that build a
 * SimpleDateFormat directly use the device's default time zone, while getSimpleDateFormat and
 * getCommentSubmitTime use a fixed GMT+8 zone. A new formatter is created on every call, so no
 * formatter state is shared between callers.
 */
package com.mirero.smilewall.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * @ClassName TimeUtil.java
 * @Description: 提供与时间相关的常用静态方法
 */

public class TimeUtil {

    public static final int DAY_PERIOD = 1; // 白天
    public static final int MIDDLE_NIGHT_PERIOD = 0; // 午夜
    public static final int NIGHT_PERIOD = 2; // 夜晚
    private static final String DAY_TIME = "6:00";
    private static final String NIGHT_TIME = "18:00";
    private static final String MIDDLE_DAY_TIME = "00:00";
    public static final String JUST_NOW = "刚刚";
    public static final String BEFORE_MIN = "分钟前";
    public static final String FAMTTER_MANTH_DAY_HOUR_MIN = "MM月dd日 HH:mm";
    public static final String FAMTTER_DATE = "yyyy-MM-dd";
    public static final String FAMTTER_DATE_T = "yyyy年MM月dd日";
    public static final String FAMTTER_MANTH_DAY_CHINESE = "yyyy-MM-dd HH:mm";
    public static final String FAMTTER_MANTH_DAY = "MM-dd";
    public static final String FAMTTER_YEAR_MANTH_DAY_CHINESE = "yyyy-MM-dd";
    public static final String FAMTTER_YEAR_MANTH_DAY_HOUR_MIN = "yyyy.MM.dd HH:mm";
    public static final String FAMTTER_YEAR_MANTH_DAY_HOUR_MIN_BIAS = "yyyy/MM/dd HH:mm";
    public static final String FAMTTER_YEAR_MANTH_DAY = "yyyy/MM/dd";
    public static final String FAMTTER_YEAR_MONTH = "yyyy-MM-dd";
    public static final String FAMTTER_HOUR_MIN = "HH:mm";
    public static final String FAMTTER_MINUTES_SECONDS = "mm:ss";
    public static final String FAMTTER_MINUTES_SECONDS_CN = "mm分ss秒";
    public static final String FAMTTER_YEAR_MANTH_DAY_HOUR_MIN_SEN_PATH = "yyyyMMddHHmmss";
    public static final int WEEK_SIZE = 7;
    public final static int Day_Hour_SIZE = 24;// 一天24小时

    public static final int TYPE_CHINESE = 0;
    public static final int TYPE_ENGLIST = 1;

    /**
     * Parses nowDate as epoch millis, subtracts endDate and divides by 86,400,000 with truncation
     * toward zero, so 1.5 days gives 1 and -1.5 days gives -1; a non-numeric nowDate throws
     * NumberFormatException.
     */
    public static int daysBetween(String nowDate,long endDate) {
        long time2 = Long.valueOf(nowDate);
        long between_days=(time2-endDate)/(1000*3600*24);
        // Going through a String means a count outside int range throws NumberFormatException
        // instead of wrapping.
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static String getEndTime(String time) {
        // Returns the 13 characters at indices 6 to 18; input shorter than 19 characters throws
        // StringIndexOutOfBoundsException.
        return time.substring(6, 19);
    }


    public static String getYearMonthAndDay(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return mDateFormat.format(new Date(time));
    }

    public static String getYearMonthAndDayCH(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return mDateFormat.format(new Date(time));
    }

    public static String getYearMonthAndDayMin(long time) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return mDateFormat.format(new Date(time));
    }


    /**
     * 将时间戳转换为时间
     */
    public static String getYearMonthAndDay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(Long.parseLong(time)));
    }

    public static String getYearMonthAndDaytwo(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(time)));
    }

    /**
     * Parses in the default time zone with the given pattern; unparseable text propagates
     * ParseException.
     */
    public static Long transferStringDateToLong(String formatDate, String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
        Date dt = sdf.parse(date);
        return dt.getTime();
    }

    public static boolean compareTime(Long beginTime, Long endTime, Long choseTime) {
        // Both bounds are inclusive, and any null argument gives false instead of unboxing a null.
        if (beginTime != null && endTime != null && choseTime != null)
            if (choseTime >= beginTime && choseTime <= endTime) {
                return true;
            }
        return false;
    }


    public static boolean compareTime2(Long beginTime, Long endTime, Long choseTime) {
        if (beginTime != null && endTime != null && choseTime != null)
            if (choseTime >= beginTime && choseTime <= endTime) {
                return true;
            }
        return false;
    }

    /**
     * 获取给定日期所在月份的第一天和最后一天
     *
     * @param date
     * @return "first"和"last"对应的日期字符串
     */

    public static Map<String, String> getFirstday_Lastday_Month(Date date) {
        // Both returned strings use the yyyy.MM.dd pattern in the default zone; adding zero months
        // below leaves the calendar unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(date);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, 0);  //设置为前0月
        Date theDate = calendar.getTime();

        //本月第一天
        GregorianCalendar gcFirst = (GregorianCalendar) Calendar.getInstance();
        gcFirst.setTime(theDate);
        gcFirst.set(Calendar.DAY_OF_MONTH, 1);
        String day_first = df.format(gcFirst.getTime());

        // Going to day 1 of the next month and back one day lands on the month's last day whatever
        // its length, e.g. 30 for a 30-day month or 28 or 29 for February.
        calendar.add(Calendar.MONTH, 1);    //加一个月
        calendar.set(Calendar.DATE, 1);     //设置为下月第一天
        calendar.add(Calendar.DATE, -1);    //再减一天即为本月最后一天
        String day_last = df.format(calendar.getTime());

        Map<String, String> map = new HashMap<>();
        map.put("first", day_first);
        map.put("last", day_last);
        return map;
    }

    public static String getCommentSubmitTime(long time) {
        long beforeTime = time;// 此处为评论提交时间
        Date beforeDate = new Date(beforeTime);

        // Year and month are read in GMT+8, the same zone the formatters below use, so the year
        // test agrees with the printed date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(beforeDate);
        int beforeMonth = calendar.get(Calendar.MONTH) + 1;
        int beforeYear = calendar.get(Calendar.YEAR);

        int curtYear = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
                .get(Calendar.YEAR);

        String formatTime = null;
        // 用系统的时间减去提交评论时间，得出时间差
        long difference = System.currentTimeMillis() - beforeTime;
        // A future time gives a negative difference and so also shows JUST_NOW.
        if (difference < 60000) {
            formatTime = JUST_NOW;// 刚刚
        } else if (difference < 3600000) {
            // Integer division floors to whole minutes, e.g. a difference of 150000 ms shows 2
            // followed by BEFORE_MIN.
            formatTime = (difference / 60000) + BEFORE_MIN;// 分钟前
        } else if (curtYear == beforeYear && 1 <= beforeMonth && beforeMonth <= 12) {

            // Same-year comments older than an hour print date and time with
            // FAMTTER_MANTH_DAY_CHINESE.
            DateFormat sDate = getSimpleDateFormat(FAMTTER_MANTH_DAY_CHINESE);
            formatTime = sDate.format(beforeDate);

        } else if (beforeYear < curtYear) {
            // Comments from an earlier year show only the date.
            DateFormat sDate = getSimpleDateFormat(FAMTTER_DATE);
            formatTime = sDate.format(beforeDate);
        }

        return formatTime;
    }

    /**
     * 返回使用GMT+8时区的日期格式
     *
     * @param df
     * @return 返回类型 DateFormat
     */

    public static DateFormat getSimpleDateFormat(String df) {
        DateFormat sdf = new SimpleDateFormat(df);
        // Pinning the zone to GMT+8 makes the output independent of the device's zone setting.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf;
    }
}
