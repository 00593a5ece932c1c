/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern, using the default time zone and
 * locale and a new formatter on each call.
 */
package com.brinotia.itfcmlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    public static String formatDate(long timestamp, String format) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }
}
