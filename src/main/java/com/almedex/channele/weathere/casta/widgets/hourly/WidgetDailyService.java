/*
 * Reuses the hourly list service to show the daily array, labeling each row with an abbreviated
 * weekday such as Sat.
 */
package com.almedex.channele.weathere.casta.widgets.hourly;

public class WidgetDailyService extends WidgetHourlyService {

    @Override
    protected String getListName() {
        return "daily";
    }

    @Override
    protected String getTimePattern() {
        return "EEE";
    }
}
