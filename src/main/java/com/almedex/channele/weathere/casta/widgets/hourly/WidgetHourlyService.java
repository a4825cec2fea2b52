/*
 * Supplies the rows of a widget's list. Each factory rereads the stored weather for the address
 * shown in that widget and turns each entry of the named array into a row with a time, an icon and
 * a temperature. Subclasses change only the array name and the time pattern.
 */
package com.almedex.channele.weathere.casta.widgets.hourly;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.almedex.channele.weathere.casta.R;
import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.utils.WeatherUtils;
import com.almedex.channele.weathere.casta.widgets.WidgetState;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetHourlyService extends RemoteViewsService {

    protected String getListName() {
        return "hourly";
    }

    protected String getTimePattern() {
        return WeatherUtils.is12HourFormat(this) ? "h a" : "HH:mm";
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A missing extra gives 0, which, when no choice is recorded, resolves to the first stored
        // address.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        return new RemoteViewsFactory() {
            JSONArray entries = new JSONArray();

            @Override
            public void onCreate() {}

            @Override
            public void onDataSetChanged() {
                JSONObject weather = ApplicationModules.getWeather(getApplicationContext(), WidgetState.getAddressId(getApplicationContext(), appWidgetId));
                // Replaced on every data change. When no weather is stored for the address, this
                // yields an empty array and therefore zero rows.
                entries = weather == null ? new JSONArray() : weather.optJSONArray(getListName());
            }

            @Override
            public void onDestroy() {}

            @Override
            public int getCount() {
                return entries.length();
            }

            @Override
            public RemoteViews getViewAt(int position) {
                JSONObject entry = entries.optJSONObject(position);
                RemoteViews row = new RemoteViews(getPackageName(), R.layout.widget_row);
                // Entry times are in seconds and are scaled to milliseconds. The pattern is read
                // for each row, so a changed time format appears on the next redraw.
                row.setTextViewText(R.id.row_time, WeatherUtils.formatDate(entry.optLong("time") * 1000, getTimePattern()));
                row.setImageViewResource(R.id.row_icon, WeatherUtils.getWeatherIconRes(entry.optString("icon")));
                // Temperatures arrive in Fahrenheit and the unit preference decides the display;
                // for example, 80.6 becomes 27°C.
                row.setTextViewText(R.id.row_temperature, WeatherUtils.formatTemperature(entry.optDouble("temperature"), WeatherUtils.isFahrenheit(getApplicationContext()) ? "F" : "C"));
                return row;
            }

            @Override
            public RemoteViews getLoadingView() {
                return null;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public long getItemId(int position) {
                // Ids are positions and are declared unstable, because the rows are rebuilt from a
                // new array on each change.
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }
        };
    }
}
