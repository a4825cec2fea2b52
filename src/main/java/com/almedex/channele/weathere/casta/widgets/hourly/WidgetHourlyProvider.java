/*
 * Builds the hourly widget's RemoteViews from the stored address and weather, hides the parts the
 * current height does not allow, and wires the buttons to action broadcasts. It starts a fetch for
 * an address only while that id is absent from WidgetState.refreshIds. It then picks the hourly or
 * the daily list and asks that list to reload its data.
 */
package com.almedex.channele.weathere.casta.widgets.hourly;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.almedex.channele.weathere.casta.R;
import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.models.Location.Address;
import com.almedex.channele.weathere.casta.utils.WeatherUtils;
import com.almedex.channele.weathere.casta.widgets.WidgetState;
import com.almedex.channele.weathere.casta.widgets.base.BaseWidgetProvider;

import org.json.JSONObject;

public class WidgetHourlyProvider extends BaseWidgetProvider {

    @Override
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_hourly);
        Address address = ApplicationModules.getAddress(context, WidgetState.getAddressId(context, appWidgetId));
        // Weather is looked up only for a known address. With no weather, the text fields stay
        // empty and the icon resource is 0.
        JSONObject weather = address == null ? null : ApplicationModules.getWeather(context, address.id);
        String summary = weather == null ? "" : weather.optString("summary");

        view.setTextViewText(R.id.widget_address, address == null ? "" : address.name);
        // timeFormat, temperatureUnit, addressCount and the height checks are inherited from
        // BaseWidgetProvider.
        view.setTextViewText(R.id.widget_date, getDateLabel(context, timeFormat.equals("12h") ? "MMM d, h:mm a" : "MMM d, HH:mm"));
        view.setTextViewText(R.id.widget_summary, summary);
        view.setTextViewText(R.id.widget_temperature, weather == null ? "" : WeatherUtils.formatTemperature(weather.optDouble("temperature"), temperatureUnit));
        view.setTextViewText(R.id.widget_wind, weather == null ? "" : getWindSpeedText(context, weather.optDouble("windSpeed")));
        view.setImageViewResource(R.id.widget_icon, weather == null ? 0 : getWeatherIcon(summary, weather.optString("icon")));

        show(view, R.id.widget_date, hasSmallHeight(context));
        show(view, R.id.widget_summary, hasMediumHeight(context));
        show(view, R.id.widget_wind, hasLargeHeight(context));
        show(view, R.id.widget_lists, WidgetState.getLayoutFlag(context));
        // The paging buttons appear only when there is more than one address to move between.
        show(view, R.id.widget_previous, addressCount > 1);
        show(view, R.id.widget_next, addressCount > 1);

        // The two arrays pair by index, so a new button needs its action at the same position.
        int[] buttons = {R.id.widget_previous, R.id.widget_next, R.id.widget_refresh, R.id.widget_hourly, R.id.widget_daily};
        String[] actions = {"castaWIDGET_PREVIOUS", "castaWIDGET_NEXT", "castaWIDGET_REFRESH", "casta.WIDGET_HOURLY_NEXT", "casta.WIDGET_DAILY_NEXT"};
        for (int i = 0; i < buttons.length; i++) {
            view.setOnClickPendingIntent(buttons[i], createActionIntent(context, appWidgetId, "com.almedex.channele.weathere." + actions[i]));
        }

        // HashSet.add returns false once the id is present, so a fetch starts only the first time
        // an address is drawn, until the set is cleared.
        if (address != null && WidgetState.refreshIds.add(address.id)) startRefreshService(context, address, address.id);

        bindListServices(context, view, appWidgetId);
        String widgetId = String.valueOf(appWidgetId);
        // A pending switch to hourly clears any daily choice for this widget. Otherwise the daily
        // list shows only when the widget id is in dailyIds.
        if (WidgetState.hourlyIds.remove(widgetId)) WidgetState.dailyIds.remove(widgetId);
        boolean daily = WidgetState.dailyIds.contains(widgetId);
        show(view, R.id.widget_daily_list, daily);
        show(view, R.id.widget_hourly_list, !daily);

        appWidgetManager.updateAppWidget(appWidgetId, view);
        // Notifying the visible list makes its factory run onDataSetChanged and reread the stored
        // weather.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, daily ? R.id.widget_daily_list : R.id.widget_hourly_list);
    }

    private void show(RemoteViews view, int viewId, boolean shown) {
        view.setViewVisibility(viewId, shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public Class getProviderClass() {
        // Returns the runtime class, so a subclass reports itself rather than this class.
        return getClass();
    }
}
