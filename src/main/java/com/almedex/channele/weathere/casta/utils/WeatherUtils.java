/*
 * Shared helpers for the widgets: unit preferences read from SharedPreference, mph conversions,
 * temperature and date formatting, icon selection, and update broadcasts that make the hourly
 * provider redraw.
 */
package com.almedex.channele.weathere.casta.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.almedex.channele.weathere.casta.R;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetHourlyProvider;
import com.utility.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherUtils {

    /**
     * Uses the JVM default locale and time zone, so the same time can print differently depending
     * on device settings.
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static boolean is12HourFormat(Context context) {
        return SharedPreference.getString(context, "TIME_FORMAT", "12h").equals("12h");
    }

    public static boolean isFahrenheit(Context context) {
        return SharedPreference.getString(context, "TEMPERATURE_UNIT", "C").equals("F");
    }

    /**
     * Input is in mph; for example, toKmh(10) gives 16.09344.
     */
    public static double toKmh(double mph) {
        return mph * 1.609344;
    }

    public static double toMs(double mph) {
        return mph * 0.44704;
    }

    public static double toKnot(double mph) {
        return mph * 0.868976;
    }

    public static double toFts(double mph) {
        return mph * 1.466667;
    }

    /**
     * Input is always Fahrenheit and is converted only when the unit is not F. For 86 and C, (86 -
     * 32) * 5 / 9 = 30, which gives 30°C. Math.round yields a long, so the text has no decimals.
     */
    public static String formatTemperature(double fahrenheit, String unit) {
        return Math.round(unit.equals("F") ? fahrenheit : (fahrenheit - 32) * 5 / 9) + "°" + unit;
    }

    /**
     * Any icon name starting with clear maps to the sun, and names not matched below fall back to
     * the cloud.
     */
    public static int getWeatherIconRes(String iconName) {
        if (iconName.startsWith("clear")) return R.drawable.sun;
        if (iconName.equals("rain") || iconName.equals("sleet")) return R.drawable.rain;
        if (iconName.equals("snow")) return R.drawable.snow;
        return R.drawable.cloud;
    }

    public static void updateAllWidgets(Context context) {
        ComponentName provider = new ComponentName(context, WidgetHourlyProvider.class);
        updateWidgets(context, WidgetHourlyProvider.class, AppWidgetManager.getInstance(context).getAppWidgetIds(provider));
    }

    public static void updateWidget(Context context, int appWidgetId) {
        updateWidgets(context, WidgetHourlyProvider.class, appWidgetId);
    }

    /**
     * Sends an explicit update broadcast to the given provider class. The varargs accept either
     * one id or the whole array from updateAllWidgets.
     */
    public static void updateWidgets(Context context, Class providerClass, int... appWidgetIds) {
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, providerClass)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
    }
}
