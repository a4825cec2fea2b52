/*
 * Fetches the forecast for one address on a worker thread and stores it. The Intent supplies the
 * address, either as a serialized Address or as an id looked up in the stored list. The raw
 * response text is saved with ApplicationModules.setWeather, and then every hourly widget is asked
 * to redraw.
 */
package com.almedex.channele.weathere.casta.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.almedex.channele.weathere.casta.database.ApplicationModules;
import com.almedex.channele.weathere.casta.models.Location.Address;
import com.almedex.channele.weathere.casta.utils.WeatherUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class WidgetService extends IntentService {

    public WidgetService() {
        super("WidgetService");
    }

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Address address = (Address) intent.getSerializableExtra("ADDRESS_ENTITY");
        if (address == null) address = ApplicationModules.getAddress(this, intent.getStringExtra("ADDRESS_ENTITY_ID"));
        if (address == null) return;

        String url = SharedPreference.getString(this, "WEATHER_API_URL", "http://localhost:8080/forecast.json")
                + "?latitude=" + address.latitude + "&longitude=" + address.longitude;
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes next() return the whole stream as one token. An empty
            // response throws, and the catch below logs it, leaving the stored weather unchanged.
            ApplicationModules.setWeather(this, address.id, new Scanner(in).useDelimiter("\\A").next());
            WeatherUtils.updateAllWidgets(this);
        } catch (Exception err) {
            DebugLog.loge(err);
        }
    }
}
