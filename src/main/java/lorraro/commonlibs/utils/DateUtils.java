/*
 * Static helpers that turn epoch milliseconds, seconds, UTC ISO-style strings and English
 * month-name text into display strings, and turn some of them back into milliseconds. Times are
 * read and shown in the device's default time zone. Each formatter that uses SimpleDateFormat
 * creates a new instance on every call, so no formatter instance is shared. The day and week
 * comparisons first reject nulls through hasNullDate, then combine millisBetween with a weekday or
 * week-of-year check. The UTC and English parsers print a parse failure and return null or 0
 * instead of throwing.
 */
package lorraro.commonlibs.utils;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    /**
     * 1 天 = 86400 秒 = 86400000 毫秒 = 1440 分钟 = 24 小时
     */
    public static final long MINUTES_PER_DAY = 1440;
    public static final String FULL_DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String SLASH_DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    public static final String YEAR_MONTH_DOT_PATTERN = "yyyy.MM";
    public static final String DATE_TIME_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DOT_DATE_PATTERN = "yyyy.MM.dd";
    public static final String YEAR_PATTERN = "yyyy";
    public static final String MONTH_DAY_SLASH_PATTERN = "MM/dd";
    public static final String DOT_MONTH_DAY_TIME_PATTERN = "MM.dd HH:mm";
    public static final String TIME_PATTERN = "HH:mm";

    private static final long SECONDS_PER_MINUTE = 60;
    /**
     * Computed in int arithmetic; 86,400,000 is below Integer.MAX_VALUE, so the product does not
     * overflow before it is widened to long.
     */
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    /**
     * Returned by formatDuration for negative input, in place of the hh : mm : ss text.
     */
    private static final String EMPTY_TIME_PLACEHOLDER = "--:--:--";

    private DateUtils() {
    }

    /**
     * 当前date和referenceDate是否同一天
     *
     * @param date          日期一
     * @param referenceDate 日期二
     * @return 相差不超过一天且星期相同时返回true，参数有为null的时候，总是返回false
     */
    public static boolean isSameDay(Date date, Date referenceDate) {
        if (hasNullDate(date, referenceDate)) {
            return false;
        }

        // The difference is taken either way, so the one-day bound limits how far apart the two
        // dates may lie. Date.getDay() counts 0 for Sunday to 6 for
        // Saturday in the default time zone.
        return Math.abs(millisBetween(date, referenceDate)) <= MILLIS_PER_DAY && isSameWeekday(date, referenceDate);
    }

    /**
     * 当前date是否为referenceDate的后一天
     *
     * @param date          日期一
     * @param referenceDate 日期二
     * @return 相差不超过两天且星期相差1时返回true，参数有为null的时候，总是返回false
     */
    public static boolean isYesterday(Date date, Date referenceDate) {
        // Two days in milliseconds, the widest gap the check accepts.
        long moreDay = MILLIS_PER_DAY * 2;
        if (hasNullDate(date, referenceDate)) {
            return false;
        }
        // This needs date after referenceDate within two days and a weekday one after
        // referenceDate's, Sunday following Saturday. For
        // example, Tuesday (2) minus Monday (1) gives 1.
        long diff = millisBetween(date, referenceDate);
        // Adding 7 before the modulo keeps the result non-negative: Sunday (0) after Saturday (6)
        // gives 0 - 6 = -6, and (-6 + 7) % 7 = 1.
        return diff > 0 && diff <= moreDay && (dayDifference(date, referenceDate) + 7) % 7 == 1;
    }

    /**
     * 两个时间相差不超过7天且是同一周返回true
     *
     * @param date          日期一
     * @param referenceDate 日期二
     * @return 是否同一周，参数有为null的时候，总是返回false
     */
    public static boolean isSameWeek(Date date, Date referenceDate) {
        boolean result = false;
        if (hasNullDate(date, referenceDate)) {
            return result;
        }

        // Both calendars come from toCalendar, so both count weeks from Monday and a Sunday falls
        // in the week of the Monday before it.
        Calendar currentCal = toCalendar(date);
        Calendar referenceCal = toCalendar(referenceDate);
        // WEEK_OF_YEAR repeats every year, so the week number alone cannot tell two years apart.
        // The seven-day span, taken either way, limits how far apart the two dates may lie.
        if (Math.abs(millisBetween(date, referenceDate)) <= (MILLIS_PER_DAY * 7) && isSameWeekOfYear(currentCal, referenceCal)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns null for a null date; isSameWeek only calls it after hasNullDate has ruled nulls
     * out.
     */
    private static Calendar toCalendar(Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date.getTime());
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            return cal;
        }

        return null;
    }

    /**
     * Positive when date is later than referenceDate; callers that ignore direction wrap it in
     * Math.abs.
     */
    private static long millisBetween(Date date, Date referenceDate) {
        return date.getTime() - referenceDate.getTime();
    }

    /**
     * Ranges from -6 to 6, because getDay() gives 0 to 6 in the default time zone.
     */
    private static int dayDifference(Date date, Date referenceDate) {
        return date.getDay() - referenceDate.getDay();
    }

    private static boolean isSameWeekday(Date date, Date referenceDate) {
        return date.getDay() == referenceDate.getDay();
    }

    /**
     * 当前cal和referenceCal是否处于同一周序号
     *
     * @param cal          当前时间
     * @param referenceCal 需要比较的时间
     * @return 周序号相同时返回true
     */
    private static boolean isSameWeekOfYear(Calendar cal, Calendar referenceCal) {
        return cal.get(Calendar.WEEK_OF_YEAR) == referenceCal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * @param replacer 放在日期前面的前缀
     * @param date     格式化的日期
     * @return replacer  + yy/MM/dd
     */
    public static String formatDateWithPrefix(String replacer, Date date) {
        String result;
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // year & month
        int year = cal.get(Calendar.YEAR);
        // Each of the last two year digits is appended on its own, so a leading zero is kept: 2005
        // gives "0" then "5", i.e. "05".
        String yearStr = replacer + year / 10 % 10 + year % 10;
        yearStr += "/";
        int month = cal.get(Calendar.MONTH) + 1;// 0-11 so 1 needs to be added
        // month / 10 is 0 for January to September, which supplies the leading zero: 3 becomes
        // "03".
        String monthStr = yearStr + month / 10 + month % 10;
        // Day
        monthStr += "/";
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dateResult = monthStr + day / 10 + day % 10;
        // Two spaces follow the date, e.g. prefix "x" and 5 March 2019 give "x19/03/05  ".
        result = dateResult + "  ";
        return result;
    }

    public static long currentTimeMillis() {
        // Reads the wall clock, the same value as System.currentTimeMillis().
        return new Date().getTime();
    }

    public static String formatDateTime(long timeInMills) {
        return formatDateWithPattern(timeInMills, FULL_DATE_TIME_PATTERN);
    }

    /**
     * Uses the default time zone and locale; an invalid pattern makes the SimpleDateFormat
     * constructor throw IllegalArgumentException.
     */
    public static String formatDateWithPattern(long timeInMills, String pattern) {
        Date date = new Date(timeInMills);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Duration format: hh : mm : ss
     *
     * @param second 秒数，小于0时返回占位符
     * @return 格式化后的时长
     */
    public static String formatDuration(long second) {
        if (second < 0) {
            return EMPTY_TIME_PLACEHOLDER;
        }
        // For 3725 seconds: hours 1, minutes (3725 % 3600) / 60 = 2, seconds 3725 % 60 = 5, giving
        // "01 : 02 : 05". Hours do not wrap at 24, so 90000 seconds gives "25 : 00 : 00".
        long hours = second / 3600;
        long minutes = (second % 3600) / SECONDS_PER_MINUTE;
        long seconds = second % SECONDS_PER_MINUTE;

        StringBuilder sb = new StringBuilder(36)
                .append(padTwoDigits(hours))
                .append(" : ")
                .append(padTwoDigits(minutes))
                .append(" : ")
                .append(padTwoDigits(seconds));
        return sb.toString();
    }

    /**
     * Adds at most one zero, so numbers of 10 or more keep all their digits, e.g. 125 stays "125".
     */
    private static String padTwoDigits(long number) {
        StringBuilder sb = new StringBuilder(36);
        if (number < 10) {
            sb.append(0);
        }
        sb.append(number);
        return sb.toString();
    }

    //注意：返回的是从1开始的月份
    public static int getMonthOfYear(long timestamp) {
        // Uses the default time zone, so a timestamp close to a month boundary can give different
        // months in different zones.
        return new Date(timestamp).getMonth() + 1;
    }

    /**
     * 根据时间戳转化为 年月 如 2018.02
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatYearMonth(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YEAR_MONTH_DOT_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    /**
     * 根据 utc时间 转化为 小时分钟 如 17：20
     */
    public static String formatTimeOfDay(String utcTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_PATTERN);
        // new Date(String) parses with the legacy Date.parse rules, not with TIME_PATTERN, and
        // throws IllegalArgumentException on text it cannot read; the pattern only shapes the
        // output.
        return simpleDateFormat.format(new Date(utcTime));
    }

    /**
     * 根据 时间戳 转化为 月日 时间 如 05.20 17：20
     */
    public static String formatMonthDayTime(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DOT_MONTH_DAY_TIME_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    /**
     * 根据 utc时间 转化为 月日 时间 如 05.20 17：20
     */
    public static String formatMonthDayTimeFromString(String utcTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DOT_MONTH_DAY_TIME_PATTERN);
        // The text is read by Date.parse rules, as in formatTimeOfDay.
        return simpleDateFormat.format(new Date(utcTime));
    }

    /**
     * 根据 时间戳 转化为 年月日 如 2018.02.22
     */
    public static String formatDotDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DOT_DATE_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    /**
     * 根据 时间戳 转化为 年月日 如 2018-02-22
     */
    public static String formatDashDate(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    /**
     * 根据 时间戳 转化为 月 日 如 02/22
     */
    public static String formatMonthSlashDay(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MONTH_DAY_SLASH_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    /**
     * 根据 时间戳 转化为 年 如 2018
     */
    public static String formatYear(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YEAR_PATTERN);

        Date date = new Date(timestamp);

        return simpleDateFormat.format(date);
    }

    public static String formatDotDateFromString(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DOT_DATE_PATTERN);
        // The text is read by Date.parse rules, as in formatTimeOfDay; only the output uses
        // DOT_DATE_PATTERN.
        return simpleDateFormat.format(new Date(date));
    }


    public static String formatDotDateTime(long timestamp) {
        // Gives year, month and day only, e.g. "2019.06.05".
        return DateUtils.formatDateWithPattern(timestamp, DateUtils.DOT_DATE_PATTERN);
    }

    public static String formatSlashDateTime(long timestamp) {
        return DateUtils.formatDateWithPattern(timestamp, DateUtils.SLASH_DATE_TIME_PATTERN);
    }

    /**
     * 用于性能测试，获取当前线程所在cpu运行的时间
     *
     * @return 毫秒数
     */
    public static long getThreadCpuTime() {
        // Counts only time this thread spent running, so sleeping or waiting is excluded.
        return SystemClock.currentThreadTimeMillis();
    }

    public static String getTimeZoneName() {
        // false asks for the standard-time name even while daylight saving is in effect; SHORT
        // asks for the abbreviated form in the default locale.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 时间转换
     *
     * @param strTime yyyy-MM-dd'T'HH:mm:ssZ 格式的UTC时间
     * @return MM.dd HH:mm，解析失败返回null
     */
    public static String convertUtcToMonthDayTime(String strTime) {
        // Replacing "Z" with " UTC" lets the Z pattern letter, which accepts general zone names
        // when parsing, read the zone: "2019-06-05T07:04:05Z" becomes "2019-06-05T07:04:05 UTC".
        // Every "Z" in the text is replaced.
        String temp = strTime.replace("Z", " UTC");
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
        SimpleDateFormat localFormat = new SimpleDateFormat(DOT_MONTH_DAY_TIME_PATTERN);
        try {
            Date gpsUTCDate = utcFormat.parse(temp);
            // Output is in the default time zone, so the shown time is shifted from UTC by the
            // device offset.
            return localFormat.format(gpsUTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertUtcToDotDate(String strTime) {
        String temp = strTime.replace("Z", " UTC");
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");
        SimpleDateFormat localFormat = new SimpleDateFormat(DOT_DATE_PATTERN);
        try {
            Date gpsUTCDate = utcFormat.parse(temp);
            return localFormat.format(gpsUTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertUtcMillisToDotDate(String strTime) {
        String temp = strTime.replace("Z", " UTC");
        // This pattern needs milliseconds, as in "2019-06-05T07:04:05.123Z"; text without ".SSS"
        // fails to parse and gives null.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat localFormat = new SimpleDateFormat(DOT_DATE_PATTERN);
        try {
            Date gpsUTCDate = utcFormat.parse(temp);
            return localFormat.format(gpsUTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long parseUtcToMillis(String strTime) {
        String temp = strTime.replace("Z", " UTC");
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat normalFormat = new SimpleDateFormat(FULL_DATE_TIME_PATTERN);
        try {
            // Formatting to FULL_DATE_TIME_PATTERN and parsing back in the default zone drops the
            // milliseconds: "…T07:04:05.123Z" yields the instant of "…T07:04:05.000Z".
            return normalFormat.parse(normalFormat.format(utcFormat.parse(temp))).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String convertUtcMillisToMonthDayTime(String strTime) {
        String temp = strTime.replace("Z", " UTC");
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        SimpleDateFormat localFormat = new SimpleDateFormat(DOT_MONTH_DAY_TIME_PATTERN);
        try {
            Date gpsUTCDate = utcFormat.parse(temp);
            return localFormat.format(gpsUTCDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 比较时间
     *
     * @param mills 时间戳
     * @param date  对比时间，为null时使用当前时间
     * @return 0为mills在date的前一天内，-1为mills不早于date当天零点，1为更早
     */
    public static int compareDayWithDate(long mills, Date date) throws ParseException {
        Date nowTime;
        if (date == null) {
            nowTime = new Date();
        } else {
            nowTime = date;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

        // Formatting to DATE_PATTERN and parsing back truncates nowTime to local midnight of its
        // day.
        nowTime = sdf.parse(sdf.format(nowTime));
        // With midnight M: mills one hour before M gives 0, exactly 24 hours before M still gives
        // 0, more than 24 hours before gives 1, and any mills at or after M gives -1.
        if (nowTime.getTime() - mills > 0 && nowTime.getTime() - mills <= MILLIS_PER_DAY) {
            return 0;
        } else if (nowTime.getTime() - mills <= 0) {
            return -1;
        } else {
            return 1;
        }
    }

    public static long parseDateTimeToMillis(String date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(FULL_DATE_TIME_PATTERN);
            // Parses in the default time zone; any exception, including a parse failure, ends in
            // the 0 returned below.
            return formatter.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String parseEnglishToDateTimeSeconds(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // Locale.ENGLISH lets month names such as "Feb" parse whatever the device locale is. h
        // counts hours 1-12, as in the other English patterns, and single-letter
        // fields accept one or more digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy h:m:s a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(FULL_DATE_TIME_PATTERN);
        // Re-formats in the default zone, e.g. "Jun 5, 2019 3:04:05 PM" becomes "2019-06-05
        // 15:04:05".
        return simpleDateFormat.format(date);
    }

    public static String parseEnglishToDateTimeMinute(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // dd, mm and ss still accept single digits, because SimpleDateFormat ignores the count of
        // number letters when parsing unless fields abut.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(DATE_TIME_MINUTE_PATTERN);
        // Seconds are dropped: "Jun 05, 2019 3:04:05 PM" becomes "2019-06-05 15:04".
        return simpleDateFormat.format(date);
    }

    public static String parseEnglishToDateTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(FULL_DATE_TIME_PATTERN);
        return simpleDateFormat.format(date);
    }

    public static String parseEnglishToMonthDayTime(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(DOT_MONTH_DAY_TIME_PATTERN);
        // e.g. "Jun 05, 2019 3:04:05 PM" becomes "06.05 15:04".
        return simpleDateFormat.format(date);
    }

    public static String parseEnglishToDotDate(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(DOT_DATE_PATTERN);
        // e.g. "Jun 05, 2019 3:04:05 PM" becomes "2019.06.05".
        return simpleDateFormat.format(date);
    }

    public static String parseEnglishToYear(String time) {

        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        simpleDateFormat = new SimpleDateFormat(YEAR_PATTERN);
        return simpleDateFormat.format(date);
    }

    public static long parseEnglishToMillis(String time) {

        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        // Empty and unparseable input both give 0, the epoch.
        return date.getTime();
    }

    public static String formatToEnglishDateTime(String time) {

        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FULL_DATE_TIME_PATTERN);
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Reverses parseEnglishToDateTime: "2019-06-05 15:04:05" becomes "Jun 05, 2019 3:04:05
        // PM", with a two-digit day, minute and second.
        simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static String formatDateTimeString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // new Date(String) reads the text by Date.parse rules; its IllegalArgumentException on
            // unreadable text is caught and null is returned.
            return sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String normalizeSlashDate(String date) {
        // Empty text, or text without a slash, is returned unchanged.
        if (TextUtils.isEmpty(date) || !date.contains("/")) {
            return date;
        }
        try {
            // The part before the first slash is dropped and parts after the third are ignored:
            // "2019/6/5" gives "06/05" and "6/5" gives "05". A non-numeric part, or "2019/" with
            // nothing after the slash, throws and is caught below, giving null.
            String[] split = date.split("/");
            StringBuilder builder = new StringBuilder();
            if (Integer.parseInt(split[1]) < 10) {
                builder.append("0").append(split[1]);
            } else {
                builder.append(split[1]);
            }
            if (split.length > 2) {
                builder.append("/");
                if (Integer.parseInt(split[2]) < 10) {
                    builder.append("0").append(split[2]);
                } else {
                    builder.append(split[2]);
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long secondsToMillis(long second) {
        // e.g. 1559718245 seconds becomes 1559718245000 milliseconds.
        return second * 1000;
    }

    public static String formatSecondsWithPattern(long timeInSeconds, String pattern) {
        Calendar calendar = Calendar.getInstance();
        // The Calendar only carries the instant; the output zone is still the default one held by
        // SimpleDateFormat.
        calendar.setTimeInMillis(secondsToMillis(timeInSeconds));
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatMillisWithPattern(long timeInMills, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMills);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatDaysBetween(long startMills, long endMills, int precision) {
        // A 36-hour span gives 1.5 days; with precision 1 that stays 1.5 and prints "1.5".
        // ROUND_UP rounds away from zero, so 12 hours with precision 0 gives 1 and prints "1.0",
        // and a span with end before start gives a negative result.
        final BigDecimal millionth = new BigDecimal((endMills - startMills) / (double) MILLIS_PER_DAY);
        BigDecimal setScale = millionth.setScale(precision, BigDecimal.ROUND_UP);
        // The pattern shows one to two decimals, so a precision above 2 is rounded again by
        // DecimalFormat. English symbols keep the decimal point that callers parse, whatever the
        // default locale.
        String pattern = "0.0#";
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(setScale);
    }

    private static boolean hasNullDate(Date date, Date referenceDate) {
        // Shared null guard for the day and week comparisons.
        return date == null || referenceDate == null;
    }

    /**
     * The month of the time, e.g. "2019.06"; bills of one month share it.
     */
    public static String formatGroupDate(long timeInMills) {
        return formatDateWithPattern(timeInMills, YEAR_MONTH_DOT_PATTERN);
    }

    /**
     * The current time in whole seconds since the epoch, as text.
     */
    public static String getUnixTimestamp() {
        return Long.toString(currentTimeMillis() / 1000);
    }

    /**
     * For a time given in milliseconds rather than as English date text.
     */
    public static String parseEnglishToDateTimeMinute(long timeInMills) {
        // e.g. a time on 5 June 2019 at 15:04 gives "2019-06-05 15:04" in the default zone.
        return formatDateWithPattern(timeInMills, DATE_TIME_MINUTE_PATTERN);
    }

    public static String convertUtcToDotDate(long timeInMills) {
        // Formats in the default time zone, e.g. "2019.06.05".
        return formatDateWithPattern(timeInMills, DOT_DATE_PATTERN);
    }

    /**
     * For a time given as English date text, e.g. "Jun 5, 2019 3:04:05 PM".
     */
    public static String formatSlashDateTime(String englishTime) {
        // Empty text gives "" without parsing; unparseable text gets 0 from parseEnglishToMillis
        // and so formats as the epoch in the local zone.
        return TextUtils.isEmpty(englishTime) ? "" : formatSlashDateTime(parseEnglishToMillis(englishTime));
    }
}
