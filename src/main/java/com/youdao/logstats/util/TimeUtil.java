package com.youdao.logstats.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text that sorts in time order, so stored retry dates compare as strings.
 */
public class TimeUtil {
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The date of a try, in the same form as currentDate(). */
    public static String now() {
        return currentDate();
    }
}
