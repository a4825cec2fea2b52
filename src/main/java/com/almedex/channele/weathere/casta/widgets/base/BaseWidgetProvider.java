/*
 * Base class for the home-screen weather widget providers: it records each widget's reported
 * maximum height, turns widget button taps into paging, refresh and hourly/daily actions, and
 * builds the labels, icons and list adapters that subclasses draw with. Subclasses supply the row
 * count, the concrete provider class and the per-widget drawing in updateAppWidget. onUpdate
 * refreshes the address count and unit fields before it calls updateAppWidget for each id, so
 * subclasses can read them while drawing. Button taps come back as broadcasts built by
 * createActionIntent and are handled in onReceive, which is why those intents target this
 * provider's own class.
 */
package com.almedex.channele.weathere.casta.widgets.base;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.almedex.channele.weathere.casta.R;
import com.almedex.channele.weathere.casta.utils.DateFormatter;
import com.almedex.channele.weathere.casta.utils.WeatherUtils;
import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.models.Location.Address;
import com.almedex.channele.weathere.casta.models.WindSpeed;
import com.almedex.channele.weathere.casta.service.WidgetService;
import com.almedex.channele.weathere.casta.widgets.WidgetPager;
import com.almedex.channele.weathere.casta.widgets.WidgetState;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetDailyService;
import com.almedex.channele.weathere.casta.widgets.hourly.WidgetHourlyService;
import com.utility.DebugLog;
import com.utility.SharedPreference;

/**
 * Abstract Weather Widget Provider
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Created on the first button tap that carries a widget action, then reused for later taps
     * handled by this same instance.
     */
    protected WidgetPager pager;
    /**
     * Set to "F" or "C" by updateUnits.
     */
    protected String temperatureUnit = "C";
    /**
     * Set to "12h" or "24h" by updateUnits.
     */
    protected String timeFormat = "12h";
    /**
     * Number of saved addresses, counted again at the start of every onUpdate.
     */
    protected int addressCount = 0;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // The cast unboxes the values from the launcher's options bundle; maxWidth is only logged.
        int maxWidth = (Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = (Integer) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // The threshold for each row count matches hasMediumHeight, so the stored flag agrees with
        // it; for example a 2-row widget reporting 230 stores 230 and sets the flag to true
        // because 230 >= 224. A row count outside 1 to 4 stores nothing and leaves the flag
        // unchanged.
        if (getRowCount() == 1) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);

            if (maxHeight >= 100) {
                WidgetState.setLayoutFlag(context, true);
            } else {
                WidgetState.setLayoutFlag(context, false);
            }
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);

            if (maxHeight >= 224) {
                WidgetState.setLayoutFlag(context, true);
            } else {
                WidgetState.setLayoutFlag(context, false);
            }
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);

            if (maxHeight >= 345) {
                WidgetState.setLayoutFlag(context, true);
            } else {
                WidgetState.setLayoutFlag(context, false);
            }
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);

            if (maxHeight >= 468) {
                WidgetState.setLayoutFlag(context, true);
            } else {
                WidgetState.setLayoutFlag(context, false);
            }
        }

        // Redraws every widget, so the new size and layout flag take effect at once.
        WeatherUtils.updateAllWidgets(context);

        DebugLog.loge("---------------");
        DebugLog.loge("appWidgetId: " + appWidgetId);
        DebugLog.loge("maxWidth: " + maxWidth);
        DebugLog.loge("maxHeight: " + maxHeight);
        DebugLog.loge("---------------");
    }

    /**
     * Compares the height stored for this row count with the lowest of the three thresholds; for 1
     * or 2 rows, a device model starting with a fixed prefix also counts as true. Before any size
     * has been stored the default of 1 makes it false, apart from that model case.
     */
    protected boolean hasSmallHeight(Context context) {
        String model = Build.MODEL;

        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || model.startsWith("SM-G950F"));
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || model.startsWith("SM-G950F"));
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417);
        }
        return false;
    }

    /**
     * Uses the same thresholds as onAppWidgetOptionsChanged; a 2-row height of 230 passes here (>=
     * 224) but fails hasLargeHeight (< 270).
     */
    protected boolean hasMediumHeight(Context context) {
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100);
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224);
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468);
        }
        return false;
    }

    /**
     * The highest of the three thresholds; for 1 or 2 rows, any height passing this also passes
     * the medium and small checks.
     */
    protected boolean hasLargeHeight(Context context) {
        if (getRowCount() == 1) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125);
        } else if (getRowCount() == 2) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270);
        } else if (getRowCount() == 3) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415);
        } else if (getRowCount() == 4) {
            return (SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560);
        }
        return false;
    }

    /**
     * Puts the short day name in front only when the formatted date does not already begin with
     * it: a format giving "3 Jun" becomes "Mon, 3 Jun", while one giving "Mon, 3 Jun" is left as
     * is.
     */
    protected String getDateLabel(Context context, String dateFormat) {
        StringBuilder dateBuilder = new StringBuilder();

        String dayName = WeatherUtils.formatDate(System.currentTimeMillis(), "EEE");
        String date = DateFormatter.formatDate(context, System.currentTimeMillis(), dateFormat);

        if (!date.startsWith(dayName)) dateBuilder.append(dayName).append(", ");
        return dateBuilder.append(date).toString().trim();
    }

    protected String getWindSpeedText(Context context, double wind) {
        StringBuilder b = new StringBuilder();

        // The stored unit name is compared with each enum's toString; a missing preference
        // defaults to km/h.
        if (SharedPreference.getString(context, "WIND_SPEED_UNIT", WindSpeed.Kmh.toString()).equals(WindSpeed.Kmh.toString())) {
            b.append(Math.round(WeatherUtils.toKmh(wind))).append(" ").append(context.getString(R.string.distance_km));
        } else if (SharedPreference.getString(context, "WIND_SPEED_UNIT", WindSpeed.Kmh.toString()).equals(WindSpeed.Ms.toString())) {
            b.append(Math.round(WeatherUtils.toMs(wind))).append(" ").append(context.getString(R.string.distance_ms));
        } else if (SharedPreference.getString(context, "WIND_SPEED_UNIT", WindSpeed.Kmh.toString()).equals(WindSpeed.Knot.toString())) {
            b.append(Math.round(WeatherUtils.toKnot(wind))).append(" ").append(context.getString(R.string.distance_knot));
        } else if (SharedPreference.getString(context, "WIND_SPEED_UNIT", WindSpeed.Kmh.toString()).equals(WindSpeed.Fts.toString())) {
            b.append(Math.round(WeatherUtils.toFts(wind))).append(" ").append(context.getString(R.string.distance_fts));
        } else {
            // Any other stored unit leaves the value unconverted and labels it with the
            // distance_mi string.
            b.append(Math.round(wind)).append(" ").append(context.getString(R.string.distance_mi));
        }

        return b.toString().trim();
    }

    protected int getWeatherIcon(String contentText, String iconName) {
        int icon = WeatherUtils.getWeatherIconRes(iconName);
        // The match is case-sensitive, so only text containing "Humid" swaps in the humidity icon.
        if (contentText.contains("Humid")) icon = R.drawable.humidity;
        return icon;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Counted and cached before the loop, so every widget in this batch sees the same values.
        addressCount = ApplicationModules.getAddressList(context).size();
        updateUnits(context);

        for (int appWidgetId : appWidgetIds) {
            DebugLog.logd("appWidgetId: " + appWidgetId);

            // Each widget is updated inside its own try, so an exception in one does not stop the
            // rest from being drawn.
            try {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles the standard widget broadcasts first; the custom handling below
        // only runs when the extras carry a widget action.
        super.onReceive(context, intent);

        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String whichClick = "";
            // Stays -1 when the broadcast has no widget id extra.
            int appWidgetId = -1;

            if (extras.containsKey("com.almedex.channele.weathere.castaWIDGET_ACTION")) {
                whichClick = extras.getString("com.almedex.channele.weathere.castaWIDGET_ACTION", "");
            }
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID))
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            if (!whichClick.isEmpty()) {
                DebugLog.loge("[" + appWidgetId + "]: " + whichClick);

                // Made lazily because taps can arrive before anything else has set it.
                if (pager == null) pager = new WidgetPager();

                if (whichClick.equals("com.almedex.channele.weathere.castaWIDGET_NEXT"))
                    pager.showNext(context, appWidgetId, getProviderClass());

                if (whichClick.equals("com.almedex.channele.weathere.castaWIDGET_PREVIOUS"))
                    pager.showPrevious(context, appWidgetId, getProviderClass());

                // The address is removed from refreshIds and written back for this widget before
                // the redraw, and the fetch service is then started with only the address id, no
                // address object.
                if (whichClick.equals("com.almedex.channele.weathere.castaWIDGET_REFRESH")) {
                    String addressId = WidgetState.getAddressId(context, appWidgetId);
                    if (WidgetState.refreshIds.contains(addressId))
                        WidgetState.refreshIds.remove(addressId);

                    WidgetState.setAddressId(appWidgetId, addressId);

                    WeatherUtils.updateAllWidgets(context);
                    startRefreshService(context, null, addressId);
                }

                if (whichClick.equals("com.almedex.channele.weathere.casta.WIDGET_HOURLY_NEXT")) {
                    // Marks this widget in hourlyIds and redraws just that widget.
                    WidgetState.hourlyIds.add(String.valueOf(appWidgetId));
                    WeatherUtils.updateWidget(context, appWidgetId);
                }

                if (whichClick.equals("com.almedex.channele.weathere.casta.WIDGET_DAILY_NEXT")) {
                    // Same as the hourly case, but marks the widget in dailyIds.
                    WidgetState.dailyIds.add(String.valueOf(appWidgetId));
                    WeatherUtils.updateWidget(context, appWidgetId);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void bindListServices(Context context, RemoteViews view, int appWidgetId) {
        // Set up the collection

        Intent dailyIntent = new Intent(context, WidgetDailyService.class);
        dailyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Storing the intent's own URI as its data makes intents for different widget ids compare
        // as unequal, because Intent equality ignores extras; otherwise widgets could end up
        // sharing one adapter.
        dailyIntent.setData(Uri.parse(dailyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        view.setRemoteAdapter(R.id.widget_daily_list, dailyIntent);
        view.setEmptyView(R.id.widget_daily_list, R.layout.view_widget_empty);

        // Built the same way as the daily intent, for the hourly list.
        Intent hourlyIntent = new Intent(context, WidgetHourlyService.class);
        hourlyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        hourlyIntent.setData(Uri.parse(hourlyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        view.setRemoteAdapter(R.id.widget_hourly_list, hourlyIntent);
        view.setEmptyView(R.id.widget_hourly_list, R.layout.view_widget_empty);
    }

    /**
     * Called by onUpdate before any widget is drawn so the subclass reads current settings.
     */
    protected void updateUnits(Context context) {
        if (WeatherUtils.is12HourFormat(context)) {
            timeFormat = "12h";
        } else {
            timeFormat = "24h";
        }

        if (WeatherUtils.isFahrenheit(context)) {
            temperatureUnit = "F";
        } else {
            temperatureUnit = "C";
        }
    }

    protected PendingIntent createActionIntent(Context context, int widgetId, String action) {
        // this.getClass() sends the tap back to the concrete subclass, whose inherited onReceive
        // then handles it.
        Intent intent = new Intent(context, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra("com.almedex.channele.weathere.castaWIDGET_ACTION", action);
        intent.setAction(action + widgetId); // makes each widget's pending intent unique
        // All actions share request code 0, so PendingIntents are told apart only by the action
        // string; with FLAG_UPDATE_CURRENT a shared action would overwrite the extras. For
        // example, NEXT on widget 12 gets the action ending in "WIDGET_NEXT12".
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Passes the refresh marker, the address (null when called from onReceive) and its id to
     * WidgetService; any failure to start is logged rather than thrown.
     */
    protected void startRefreshService(Context context, Address address, String addressId) {
        try {
            Intent refreshWidget = new Intent(context, WidgetService.class);
            refreshWidget.putExtra("com.almedex.channele.weathere.castaWIDGET_REFRESH", "com.almedex.channele.weathere.castaWIDGET_REFRESH");
            refreshWidget.putExtra("ADDRESS_ENTITY", address);
            refreshWidget.putExtra("ADDRESS_ENTITY_ID", addressId);
            WidgetService.start(context, refreshWidget);
        } catch (Exception err) {
            DebugLog.loge(err);
        }
    }

    /**
     * Called once per widget id from onUpdate; exceptions thrown here are caught and printed
     * there.
     */
    public abstract void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * The height logic handles only 1 to 4; any other value skips storing the height and makes
     * every height check false.
     */
    public abstract int getRowCount();

    /**
     * Passed to the pager so paging redraws widgets of the right provider.
     */
    public abstract Class getProviderClass();
}
