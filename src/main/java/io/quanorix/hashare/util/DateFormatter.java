/*
 * Turns millisecond timestamps and second counts into display strings built from the app's string
 * resources. formatDate passes through formatDateWithContext and formatRelativeDate to pick a
 * today, yesterday, weekday or full-date form against the current clock. formatTime builds an hour
 * and minute string, laid out one way for Chinese locales and another way for all others.
 * formatSmartTime and formatDateTime combine the two, and weekday names come from a static cache
 * filled once when the class loads.
 */
package io.quanorix.hashare.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.util.Calendar;
import java.util.Date;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class DateFormatter {

    /* 缓存一周7天的名字 */
    private static final SparseArray<String> WEEKDAY_NAMES = new SparseArray<>();

    static {
        // Keys are Calendar day constants, so a DAY_OF_WEEK value indexes the cache directly; the
        // names are read once from the application context and are never refreshed.
        Context context = Lorraro.getAppContext();
        WEEKDAY_NAMES.put(Calendar.MONDAY, ResourceUtils.getString(context, R.string.Monday));
        WEEKDAY_NAMES.put(Calendar.TUESDAY, ResourceUtils.getString(context, R.string.Tuesday));
        WEEKDAY_NAMES.put(Calendar.WEDNESDAY, ResourceUtils.getString(context, R.string.Wednesday));
        WEEKDAY_NAMES.put(Calendar.THURSDAY, ResourceUtils.getString(context, R.string.Thursday));
        WEEKDAY_NAMES.put(Calendar.FRIDAY, ResourceUtils.getString(context, R.string.Friday));
        WEEKDAY_NAMES.put(Calendar.SATURDAY, ResourceUtils.getString(context, R.string.Saturday));
        WEEKDAY_NAMES.put(Calendar.SUNDAY, ResourceUtils.getString(context, R.string.Sunday));
    }

    public DateFormatter() {
        // Every member is static, so any attempt to create an instance fails.
        throw new AssertionError();
    }

    // 格式化持续时间
    public static String formatDuration(int duration) {
        // The input is in seconds: 125 gives minute 2 and second 5, so the result is a leading
        // space, then 2, the minutes label, 5 and the seconds label, with no zero padding.
        int minute = duration / 60;
        int second = duration % 60;
        StringBuffer sb = new StringBuffer(50);
        sb.append(" ").append(minute).append(" ").append(ResourceUtils.getString(Lorraro.getAppContext(), R.string.minutes_and)).append(" ")
                .append(second).append(" ").append(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Seconds));
        return sb.toString();
    }

    // 追加 今天
    private static String appendToday(Context context, boolean hasTimePrefix, String current) {
        // Same-day dates get the Today label only when hasTimePrefix is true; formatDate always
        // passes false, so it gets current back unchanged.
        return hasTimePrefix ? current + ResourceUtils.getString(context, R.string.Today) : current;
    }

    // 追加 昨天
    private static String appendYesterday(Context context, String current) {
        return current + ResourceUtils.getString(context, R.string.Yesterday);
    }

    // 追加 周几
    private static String appendWeekday(String current, Date date) {
        Calendar calendar = Calendar.getInstance();
        long timestamp = date.getTime();
        calendar.setTimeInMillis(timestamp);
        return new StringBuilder(current).append(WEEKDAY_NAMES.get(calendar.get(Calendar.DAY_OF_WEEK))).append("  ").toString();
    }

    static String formatRelativeDate(Context context, boolean hasTimePrefix, String current, Date today, Date date) {
        // Order matters: a date that is both yesterday and in this week shows Yesterday rather
        // than its weekday name, and anything outside the week goes to
        // DateUtils.formatDateWithPrefix.
        if (DateUtils.isSameDay(today, date)) return appendToday(context, hasTimePrefix, current);
        else if (DateUtils.isYesterday(today, date)) return appendYesterday(context, current);
        else if (DateUtils.isSameWeek(today, date)) return appendWeekday(current, date);
        else return DateUtils.formatDateWithPrefix(current, date);
    }

    static String formatDate(Long date) {
        return formatDateWithContext(Lorraro.getAppContext(), date, false);
    }

    static String formatDate(Context context, Long date) {
        return formatDateWithContext(context, date, false);
    }

    private static String formatDateWithContext(Context context, Long date, boolean isTime) {
        String current = "";
        Date today = new Date(System.currentTimeMillis());
        // A null Long fails here on unboxing with NullPointerException; "today" is taken fresh on
        // each call.
        return formatRelativeDate(context, isTime, current, today, new Date(date));
    }

    public static String formatTime(Long date) {
        Context context = Lorraro.getAppContext();
        String AM = " " + ResourceUtils.getString(context, R.string.AM) + " ";
        String noon = " " + ResourceUtils.getString(context, R.string.PM) + " ";
        String PM = " " + ResourceUtils.getString(context, R.string.PM) + " ";
        String dayPeriod = "";
        Date input = new Date(date);
        // The hour is built as two digits, so 9 becomes "0" plus "9" = "09", then parsed back to 9
        // for the range checks below.
        String decade = input.getHours() / 10 + "";
        String time = decade + input.getHours() % 10;
        int hour = NumberUtils.parseInt(time);

        // Chinese locales keep the 24-hour digits and put the period word first; the noon and
        // evening branches both use the PM string.
        if (LocaleInputUtils.isChineseLocale(context)) {
            if (hour >= 18) {
                time = PM + time;
            } else if (hour >= 12) {
                time = noon + time;
            } else {
                time = AM + time;
            }
        } else {
            // Other locales switch to 12-hour form with the period after the minutes: 15:07
            // becomes "3:07" plus PM, 12 stays "12" with PM, and hours below 12 keep their
            // padding, so 00:05 becomes "00:05" plus AM.
            if (hour >= 12) {
                if (hour > 12) {
                    hour = hour - 12;
                    time = String.valueOf(hour);
                }
                dayPeriod = noon;
            } else {
                dayPeriod = AM;
            }
        }
        time += ":";
        decade = input.getMinutes() / 10 + "";
        time += decade + (input.getMinutes() % 10);
        if (!TextUtils.isEmpty(dayPeriod)) {
            time += dayPeriod;
        }
        return time;
    }

    /**
     * 格式化时间，当天只显示时分，否则显示日期
     */
    public static String formatSmartTime(long msec) {
        Date today = new Date(System.currentTimeMillis());
        Date input = new Date(msec);
        // Times from today show only hour and minute; other days go through formatDate and show a
        // relative day or a date instead.
        if (DateUtils.isSameDay(today, input)) {
            return formatTime(msec);
        } else {
            return formatDate(msec);
        }
    }

    public static String formatDateTime(Long date) {
        String time = formatDate(date) + "";
        time += " " + formatTime(date);
        return time;
    }

    public static String formatDateTime(Context context, Long date) {
        String time = formatDate(context, date) + "";
        time += " " + formatTime(date);
        return time;
    }
}
