/*
 * Formats a millisecond timestamp with the given pattern, using the locale from the context's
 * resource configuration rather than the default locale that WeatherUtils.formatDate uses.
 */
package com.almedex.channele.weathere.casta.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatDate(Context context, long time, String pattern) {
        return new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale).format(new Date(time));
    }
}
